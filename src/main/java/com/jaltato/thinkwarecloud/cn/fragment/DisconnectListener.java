/*
 * Result callback that closes the connection it was given as soon as any result arrives, whatever
 * the success flag; it also keeps the confirm listener that created it.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class DisconnectListener implements AmbaResultListener
{
    DisconnectListener(WifiChangedConfirmListener wifiRestartDialogListener, AmbaConnection conn)
    {
        owner = wifiRestartDialogListener;
        this.conn = conn;
    }

    final WifiChangedConfirmListener owner;
    final AmbaConnection conn;

    @Override
    public void onResult(boolean success)
    {
        conn.disconnect();
    }
}
