/*
 * Logs the reply JSON under the fixed tag "message", then reports true to an optional listener
 * after resetting the command state.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import android.util.Log;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class ReadyLogBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaConnection connection;
    final AmbaResultListener listener;
    ReadyLogBlock(AmbaConnection connection, AmbaResultListener listener) {
        this.connection = connection;
        this.listener = listener;
    }

    @Override
    public void onResponse(AmbaJsonMessage msg) {
        Log.d("message" , msg.getJsonString());
        // Ready is only set inside this check, so a null listener leaves the command state
        // unchanged; the reply content is never inspected.
        if(this.listener != null) {
            this.connection.commandState = AmbaConnection.AmbaCommandState.Ready;
            this.listener.onResult(true);
        }
    }
}
