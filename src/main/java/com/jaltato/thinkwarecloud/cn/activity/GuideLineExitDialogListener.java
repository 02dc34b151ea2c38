/*
 * Handles the guide screen's exit dialog. BUTTON_1 disconnects from the dashcam and then closes,
 * and BUTTON_2 closes without disconnecting. Closing dismisses the dialog, finishes the activity
 * and slides it down. Any other button returns true and leaves everything open.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class GuideLineExitDialogListener implements DialogBase.DialogListener {
    final GuideLineActivity activity;

    GuideLineExitDialogListener(GuideLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
        if (index != DialogBase.ButtonIndex.BUTTON_2) {
            if (index != DialogBase.ButtonIndex.BUTTON_1) {
                return true;
            }
            activity.ambaConnection.disconnect();
        }
        dialog.dismiss();
        activity.finish();
        activity.overridePendingTransition(0, R.animator.slide_down_info);
        return true;
    }
}
