/*
 * Handles key events on a firmware message dialog. When the back key is released, it calls
 * startFirmwareUpgrade on the shared AmbaConnection and passes a CleanupTempListener, which later
 * deletes the temp folder and dismisses the same dialog.
 */
package com.jaltato.thinkwarecloud.cn.firmware;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;

class BackKeyListener implements DialogInterface.OnKeyListener {

    final Upgrader upgrader;
    final MessageDialog dialog;

    BackKeyListener(Upgrader upgrader, MessageDialog messageDialog) {
        this.upgrader = upgrader;
        this.dialog = messageDialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Checking for ACTION_UP as well as the key code means one back press makes one call, not
        // one call for the down event and another for the up event.
        if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            AmbaConnection.getInstance().startFirmwareUpgrade("", new CleanupTempListener(this));
        }
        // Returning false leaves the event unconsumed, so the dialog still runs its own back-key
        // handling.
        return false;
    }
}
