/*
 * Response block that only writes the reply's JSON to the debug log under the tag message, without
 * changing the command state or calling any listener.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import android.util.Log;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;

class LogResponseBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaConnection connection;

    LogResponseBlock(AmbaConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onResponse(AmbaJsonMessage jsonResponse) {
        Log.d("message", jsonResponse.getJsonString());
    }
}
