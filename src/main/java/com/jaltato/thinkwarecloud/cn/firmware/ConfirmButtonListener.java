/*
 * Dialog button handler that dismisses the dialog when BUTTON_1 is clicked and leaves it open for
 * any other button.
 */
package com.jaltato.thinkwarecloud.cn.firmware;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class ConfirmButtonListener implements DialogBase.DialogListener {
    final UpgradeResultListener owner;

    ConfirmButtonListener(UpgradeResultListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex type) {
        if (type == DialogBase.ButtonIndex.BUTTON_1) {
            dialog.dismiss();
        }

        // True is returned for every button, whether or not it dismissed the dialog.
        return true;
    }
}
