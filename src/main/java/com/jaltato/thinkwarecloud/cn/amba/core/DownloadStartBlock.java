/*
 * Handles the reply that starts a file download: it notifies the internal listener, reads the byte
 * count from the reply's size field and asks the binary reader to begin receiving that many bytes.
 * If the reader refuses, the download is cancelled and the connection is told there is no free
 * space.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.io.File;

class DownloadStartBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaConnection connection;
    final AmbaConnection.InteranlDownloadListener listener;
    final String path;

    DownloadStartBlock(AmbaConnection connection, AmbaConnection.InteranlDownloadListener listener, String path) {
        this.connection = connection;
        this.listener = listener;
        this.path = path;
    }

    @Override
    public void onResponse(AmbaJsonMessage jsonResponse) {
        listener.onStart();
        int fileBin = jsonResponse.getInt("size");
        // Only downloads larger than 1 MiB are handed to the reader with a file name
        String fileName = null;
        // For example, a size of 1048576 is not above the limit and keeps fileName null, while
        // 1048577 passes the file's base name.
        if (fileBin > 1024 * 1024) {
            File f = new File(path);
            fileName = f.getName();
        }
        Logger.v(AmbaConnection.logTag, "Downlaod start. size:" + fileBin + " file: " + path + " response: " + jsonResponse);
        if (!connection.binaryReader.beginDownload(fileName, fileBin)) {
            connection.binaryReader.cancelDownloadingFile();
            connection.onNoFreeSpace();
        }
    }
}
