/*
 * Response callback for a sent command: it can put the shared connection back into the Ready
 * command state and then reports success. The command state is captured when the block is built,
 * and it decides whether commandState is touched at all.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

/**
 * 命令发送成功时的响应
 */

class CommandStateResponseBlock implements AmbaMessage.AmbaResponseBlock {
        CommandStateResponseBlock(AmbaConnection cnn, AmbaConnection.AmbaCommandState ms, AmbaResultListener rs) {
            connection = cnn;
            state = ms;
            listener = rs;
        }

        final AmbaConnection connection;
        final AmbaConnection.AmbaCommandState state;
        final AmbaResultListener listener;

        @Override
        public void onResponse(AmbaJsonMessage md) {
            // The connection's shared commandState is reset to Ready only when the captured state
            // is not Null. A Null state leaves commandState unchanged.
            if (state != AmbaConnection.AmbaCommandState.Null)
                connection.commandState = AmbaConnection.AmbaCommandState.Ready;
            // The listener is optional. Success is reported as true without looking at the
            // contents of md.
            if (listener != null) {
                listener.onResult(true);
            }
        }
    }
