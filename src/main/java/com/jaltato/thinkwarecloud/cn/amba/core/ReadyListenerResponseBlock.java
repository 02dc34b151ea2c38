/*
 * Resets the connection's commandState to Ready on every response, then reports success if a
 * listener was given. Unlike ReadyResponseBlock, the reset here does not depend on the listener
 * being present.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class ReadyListenerResponseBlock implements AmbaMessage.AmbaResponseBlock {
        ReadyListenerResponseBlock(AmbaConnection api, AmbaResultListener rl) {
            connection = api;
            listener = rl;
        }

        final AmbaConnection connection;
        final AmbaResultListener listener;

        @Override
        public void onResponse(AmbaJsonMessage md) {
            connection.commandState = AmbaConnection.AmbaCommandState.Ready;

            if (listener != null) {
                listener.onResult(true);
            }
        }
    }
