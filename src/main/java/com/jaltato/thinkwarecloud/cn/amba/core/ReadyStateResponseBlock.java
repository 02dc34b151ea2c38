/*
 * Resets the connection's commandState to Ready on every response. It ignores the message content
 * and notifies no one.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;

class ReadyStateResponseBlock implements AmbaMessage.AmbaResponseBlock {
        ReadyStateResponseBlock(AmbaConnection api) {
            connection = api;
        }

        final AmbaConnection connection;

        @Override
        public void onResponse(AmbaJsonMessage md) {
            connection.commandState = AmbaConnection.AmbaCommandState.Ready;
        }
    }
