package com.jaltato.thinkwarecloud.cn.activity;

import android.app.Dialog;
import android.content.Intent;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

/**
 * Confirm on the "no dashcam found on the hotspot" dialog: like cancelling it, the stored network
 * name and password are cleared and the hotspot welcome screen opens instead of the guide.
 */
class GuideLineDialogListener implements DialogBase.DialogListener {
    final GuideLineActivity activity;

    GuideLineDialogListener(GuideLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
        // Only BUTTON_1 acts. Any other button just returns true with nothing cleared.
        if (index == DialogBase.ButtonIndex.BUTTON_1) {
            RuntimeEnv runtimeEnv = RuntimeEnv.getInstance(DashcamApplication.getContext());
            // Name and password are both cleared so the next connection does not reuse them.
            runtimeEnv.setSsid("", "");
            runtimeEnv.setSsidPassword("");
            activity.startActivity(new Intent(activity, WelcomActivity.class));
            // Finishing stops back from the welcome screen returning to the guide.
            activity.finish();
        }
        return true;
    }
}
