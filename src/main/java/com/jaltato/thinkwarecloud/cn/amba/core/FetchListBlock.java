/*
 * Answers the camera's reply to a file-list request by downloading a fixed list path, with
 * DownloadListListener taking the bytes.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;

class FetchListBlock implements AmbaMessage.AmbaResponseBlock {
    final FileListResponseBlock owner;
    FetchListBlock(FileListResponseBlock owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(AmbaJsonMessage msg) {
        // The reply body is not read; its arrival alone triggers the download.
        this.owner.connection.startDownload("/tmp/FL0/list.txt", new DownloadListListener(this));
    }
}
