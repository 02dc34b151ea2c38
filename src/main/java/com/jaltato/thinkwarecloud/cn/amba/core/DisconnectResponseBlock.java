/*
 * Handles the reply to a disconnect command: it marks the command state Ready, tears the
 * connection down with disconnectInternally, and then reports success to the optional result
 * listener.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class DisconnectResponseBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaConnection connection;
    final AmbaResultListener listener;

    DisconnectResponseBlock(AmbaConnection connection, AmbaResultListener listener) {
        this.connection = connection;
        this.listener = listener;
    }

    @Override
    public void onResponse(AmbaJsonMessage jsonResponse) {
        connection.commandState = AmbaConnection.AmbaCommandState.Ready;
        connection.disconnectInternally();
        // The listener, when present, is told true whatever the reply contains, after the
        // disconnect has already been started.
        if (listener != null) {
            connection.commandState = AmbaConnection.AmbaCommandState.Ready;
            listener.onResult(true);
        }
    }
}
