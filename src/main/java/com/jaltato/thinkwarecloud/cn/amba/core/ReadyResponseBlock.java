/*
 * Resets commandState to Ready and reports success, but only when a listener was supplied. With a
 * null listener, a response has no effect at all.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class ReadyResponseBlock implements AmbaMessage.AmbaResponseBlock {
        ReadyResponseBlock(AmbaConnection api, AmbaResultListener rl) {
            connection = api;
            listener = rl;
        }

        final AmbaConnection connection;
        final AmbaResultListener listener;

        @Override
        public void onResponse(AmbaJsonMessage md) {
            // Both the state reset and the callback depend on the listener, so they happen
            // together or not at all.
            if (listener != null) {
                connection.commandState = AmbaConnection.AmbaCommandState.Ready;
                listener.onResult(true);
            }
        }
    }
