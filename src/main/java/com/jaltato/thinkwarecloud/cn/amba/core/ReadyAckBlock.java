/*
 * Treats any reply as success: it resets the connection's command state to Ready and reports true
 * to an optional listener.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class ReadyAckBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaConnection connection;
    final AmbaResultListener listener;
    ReadyAckBlock(AmbaConnection connection, AmbaResultListener listener) {
        this.connection = connection;
        this.listener = listener;
    }

    @Override
    public void onResponse(AmbaJsonMessage msg) {
        // Ready is set before the null check, so the state is released even when no listener is
        // attached.
        this.connection.commandState = AmbaConnection.AmbaCommandState.Ready;
        if(this.listener != null) {
            this.listener.onResult(true);
        }
    }
}
