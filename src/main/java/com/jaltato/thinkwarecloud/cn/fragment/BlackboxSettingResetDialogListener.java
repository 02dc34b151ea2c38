/*
 * Dialog button handler that starts a blackbox setting reset through the title bar listener's
 * fragment when the second button is pressed.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class BlackboxSettingResetDialogListener implements DialogBase.DialogListener {

    final TitleBarListener listener;

    BlackboxSettingResetDialogListener(TitleBarListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex buttonIndex) {
        // Only BUTTON_2 passes this check, so BUTTON_1 and any other index return true without
        // starting a reset.
        if (buttonIndex != DialogBase.ButtonIndex.BUTTON_1 && buttonIndex == DialogBase.ButtonIndex.BUTTON_2) {
            this.listener.fragment.startReset();
        }
        return true;
    }
}
