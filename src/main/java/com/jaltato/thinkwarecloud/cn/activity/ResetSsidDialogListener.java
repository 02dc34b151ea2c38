/*
 * Handles the buttons of a dialog shown from WelcomActivity. BUTTON_1 sets the stored SSID values
 * and the SSID password to empty strings, then dismisses the dialog.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class ResetSsidDialogListener implements DialogBase.DialogListener {
    final WelcomActivity activity;

    ResetSsidDialogListener(WelcomActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex buttonIndex) {
        switch (buttonIndex) {
            case BUTTON_1:
                RuntimeEnv env = RuntimeEnv.getInstance(DashcamApplication.getContext());
                env.setSsid("", "");
                env.setSsidPassword("");
                dialog.dismiss();
                break;
            default:
                break;
        }
        // Every button returns true, but only BUTTON_1 dismisses the dialog here.
        return true;
    }
}
