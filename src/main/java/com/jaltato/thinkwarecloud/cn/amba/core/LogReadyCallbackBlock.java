/*
 * Logs the raw reply JSON, then reports true to an optional listener after resetting the command
 * state to Ready.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import android.util.Log;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class LogReadyCallbackBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaConnection connection;
    final AmbaResultListener listener;
    LogReadyCallbackBlock(AmbaConnection connection, AmbaResultListener listener) {
        this.connection = connection;
        this.listener = listener;
    }

    @Override
    public void onResponse(AmbaJsonMessage msg) {
        Log.d(AmbaConnection.logTag, msg.getJsonString());
        // The Ready reset sits inside the null check, so without a listener the command state is
        // left as it was. The reply's content never changes the reported value.
        if(this.listener != null) {
            this.connection.commandState = AmbaConnection.AmbaCommandState.Ready;
            this.listener.onResult(true);
        }
    }
}
