/*
 * Button handler for the popup built by Upgrader.showUpgradePopup: BUTTON_2 starts the upgrade,
 * and other buttons go to the upgrader's click listener when one was given.
 */
package com.jaltato.thinkwarecloud.cn.firmware;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class PopupButtonListener implements DialogBase.DialogListener {
    final Upgrader upgrader;

    PopupButtonListener(Upgrader upgrader) {
        this.upgrader = upgrader;
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex type) {
        if (type == DialogBase.ButtonIndex.BUTTON_2) {
            // Safe-drive mode starts at once; otherwise switchToSub runs first and
            // SwitchResultListener starts the upgrade from its callback, whatever the switch
            // result.
            if (this.upgrader.safeDriveMode) {
                this.upgrader.startUpgrade(this.upgrader.firmwareFile);
            } else {
                AmbaConnection.getInstance().switchToSub(new SwitchResultListener(this));
                this.upgrader.messageDialog = null;
            }
        } else if (this.upgrader.clickListener != null) {
            // The click listener always gets which = 0, whichever button was pressed.
            this.upgrader.clickListener.onClick(dialog, 0);
        }

        return true;
    }
}
