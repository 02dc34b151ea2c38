/*
 * Key listener that dismisses its MessageDialog when Back is pressed.
 */
package com.jaltato.thinkwarecloud.cn.firmware;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;

class KeyDismissListener implements DialogInterface.OnKeyListener {
    final UpgradeResultListener owner;
    final MessageDialog dialog;

    KeyDismissListener(UpgradeResultListener owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dialog.dismiss();
        }

        // False leaves every key unconsumed, so the dialog's default key handling still runs after
        // the dismiss.
        return false;
    }
}
