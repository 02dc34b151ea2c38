/*
 * Forwards cancellation of the upgrade progress dialog to Upgrader.cancelUpgrade, which stops the
 * current step and resets the upgrader for another run.
 */
package com.jaltato.thinkwarecloud.cn.firmware;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
    final Upgrader upgrader;

    CancelListener(Upgrader upgrader) {
        this.upgrader = upgrader;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.upgrader.cancelUpgrade();
    }
}
