/*
 * Handles the reply that ends a download: it returns the command state to Ready and clears
 * downloadContext, which FileDownloadListener checks for null before reporting progress or
 * completion.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;

class DownloadDoneResponseBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaConnection connection;

    DownloadDoneResponseBlock(AmbaConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onResponse(AmbaJsonMessage jsonResponse) {
        connection.commandState = AmbaConnection.AmbaCommandState.Ready;
        connection.downloadContext = null;
    }
}
