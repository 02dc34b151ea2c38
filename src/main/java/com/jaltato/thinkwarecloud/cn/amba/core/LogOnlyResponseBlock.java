/*
 * Response block for commands whose reply needs no action: it writes the reply's JSON to the debug
 * log and leaves the command state and all listeners untouched.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import android.util.Log;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;

class LogOnlyResponseBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaConnection connection;

    LogOnlyResponseBlock(AmbaConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onResponse(AmbaJsonMessage jsonResponse) {
        Log.d("message", jsonResponse.getJsonString());
    }
}
