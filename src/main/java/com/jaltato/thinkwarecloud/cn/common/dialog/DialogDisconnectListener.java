/*
 * Connection listener that dismisses its dialog once the Amba connection reports NotConnected, so
 * a dialog bound to this listener closes when the link drops. General notifications are ignored.
 */
package com.jaltato.thinkwarecloud.cn.common.dialog;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaConnectionListener;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class DialogDisconnectListener implements AmbaConnectionListener {
    final DialogBase dialog;

    DialogDisconnectListener(DialogBase dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAmbaStateChanged() {
        // This check runs on every state change, but only the NotConnected state leads to any
        // action.
        if (AmbaConnection.getInstance().getConnectionState() == Enums.AmbaConnectionState.NotConnected) {
            Logger.v("DialogBase", "Disconnected. Showing? = " + this.dialog.isShowing());
            if (this.dialog != null && this.dialog.isShowing()) {
                // dismiss can throw IllegalArgumentException, for example when the dialog's window
                // is no longer attached. The exception is printed and otherwise ignored.
                try {
                    this.dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onGeneralNotification(Enums.AmbaNotification notification) { }
}
