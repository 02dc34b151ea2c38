/*
 * Completes a command regardless of what the camera returned, by resetting the command state to
 * Ready and passing true to an optional listener.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class ReadyResultBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaConnection connection;
    final AmbaResultListener listener;
    ReadyResultBlock(AmbaConnection connection, AmbaResultListener listener) {
        this.connection = connection;
        this.listener = listener;
    }

    @Override
    public void onResponse(AmbaJsonMessage msg) {
        // The reset happens outside the null check, so it runs for every reply.
        this.connection.commandState = AmbaConnection.AmbaCommandState.Ready;
        if (this.listener != null) {
            this.listener.onResult(true);
        }
    }
}
