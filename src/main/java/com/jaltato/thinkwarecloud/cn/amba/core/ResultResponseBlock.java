/*
 * Generic reply handler that logs the reply's JSON and, when a result listener was supplied, sets
 * the command state to Ready and reports true to it.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import android.util.Log;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class ResultResponseBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaConnection connection;
    final AmbaResultListener listener;

    ResultResponseBlock(AmbaConnection connection, AmbaResultListener listener) {
        this.connection = connection;
        this.listener = listener;
    }

    @Override
    public void onResponse(AmbaJsonMessage jsonResponse) {

        Log.d("message", jsonResponse.getJsonString());

        // Without a listener the command state is left as it was; the reported result is true
        // whatever the reply contains.
        if (listener != null) {
            connection.commandState = AmbaConnection.AmbaCommandState.Ready;
            listener.onResult(true);
        }
    }
}
