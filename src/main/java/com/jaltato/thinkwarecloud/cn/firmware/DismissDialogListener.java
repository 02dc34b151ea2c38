/*
 * Button listener for a firmware dialog that closes it only when BUTTON_1 is pressed.
 */
package com.jaltato.thinkwarecloud.cn.firmware;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class DismissDialogListener implements DialogBase.DialogListener {

    final Upgrader upgrader;

    DismissDialogListener(Upgrader upgrader) {
        this.upgrader = upgrader;
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex i) {
        if (i == DialogBase.ButtonIndex.BUTTON_1) {
            dialog.dismiss();
        }
        // True is returned for every button, including ones that do nothing here.
        return true;
    }
}
