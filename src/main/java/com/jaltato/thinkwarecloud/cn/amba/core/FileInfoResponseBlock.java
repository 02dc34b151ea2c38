/*
 * Handles a file-information reply: it returns the command state to Ready, then, when a callback
 * was supplied, parses the reply into an AmbaFile.FileInfo and hands it to that callback.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class FileInfoResponseBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaConnection connection;
    final AmbaFile.FileInfoBlock block;

    FileInfoResponseBlock(AmbaConnection connection, AmbaFile.FileInfoBlock block) {
        this.connection = connection;
        this.block = block;
    }

    @Override
    public void onResponse(AmbaJsonMessage jsonResponse) {
        connection.commandState = AmbaConnection.AmbaCommandState.Ready;
        // With no callback the reply is neither logged nor parsed; only the state reset takes
        // effect.
        if (block != null) {
            Logger.v(AmbaConnection.logTag, jsonResponse.getJsonString());
            AmbaFile.FileInfo info = AmbaFile.FileInfo.parse(jsonResponse);
            block.onFileInfo(info);
        }
    }
}
