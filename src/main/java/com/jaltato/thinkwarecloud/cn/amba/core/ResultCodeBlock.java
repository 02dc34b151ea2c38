/*
 * Turns a reply's return value into a success flag for an optional listener.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class ResultCodeBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaConnection connection;
    final AmbaResultListener listener;
    ResultCodeBlock(AmbaConnection connection, AmbaResultListener listener) {
        this.connection = connection;
        this.listener = listener;
    }

    @Override
    public void onResponse(AmbaJsonMessage msg) {
        int errorCode = msg.getRetVal();
        if(this.listener != null) {
            // A return value of 0 or more means success: 0 gives true and -1 gives false. The
            // command state is not reset here.
            this.listener.onResult(errorCode >= 0);
        }
    }
}
