/*
 * Handles the confirm button of a firmware dialog. BUTTON_1 starts the camera-side firmware
 * upgrade, and the dialog is passed on so UpgradeCompleteListener can clean up and close it.
 */
package com.jaltato.thinkwarecloud.cn.firmware;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class FirmwareConfirmListener implements DialogBase.DialogListener {

    final Upgrader upgrader;

    FirmwareConfirmListener(Upgrader upgrader) {
        this.upgrader = upgrader;
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex i) {
        if (i == DialogBase.ButtonIndex.BUTTON_1) {
            AmbaConnection.getInstance().startFirmwareUpgrade("", new UpgradeCompleteListener(this, dialog));
        }
        // True is returned even when another button does nothing.
        return true;
    }
}
