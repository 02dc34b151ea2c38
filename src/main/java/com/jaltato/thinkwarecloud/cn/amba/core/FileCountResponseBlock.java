/*
 * Reads the count from the reply's list_cnt field, resets the connection's command state to Ready
 * and passes the count to an optional FileCountBlock callback.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class FileCountResponseBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaFile.FileCountBlock countBlock;
    final AmbaConnection connection;
    FileCountResponseBlock(AmbaConnection connection, AmbaFile.FileCountBlock countBlock) {
        this.connection = connection;
        this.countBlock = countBlock;
    }

    @Override
    public void onResponse(AmbaJsonMessage msg) {
        int nCount = msg.getIntParam("list_cnt");
        Logger.v(AmbaConnection.logTag, "Count=" + nCount + " msg=" + msg.getJsonString());
        // Ready is set before the null check, so the connection is released whether or not a
        // callback is attached.
        this.connection.commandState = AmbaConnection.AmbaCommandState.Ready;
        if(this.countBlock != null) {
            this.countBlock.onFileCount(nCount);
        }
    }
}
