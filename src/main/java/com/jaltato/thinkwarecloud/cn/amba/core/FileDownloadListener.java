/*
 * Relays events for one file of a multi-file download to the listener in the connection's shared
 * downloadContext. Each finished file advances the context index; the last one sets the command
 * state to Ready, reports completion and clears the context, while earlier ones make the
 * connection start the next file.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.util.Logger;

class FileDownloadListener implements AmbaConnection.InteranlDownloadListener {
    final AmbaConnection connection;
    final AmbaFile file;
    final int fileIndex;
    final int fileCount;

    FileDownloadListener(AmbaConnection connection, AmbaFile file, int fileIndex, int fileCount) {
        this.connection = connection;
        this.file = file;
        this.fileIndex = fileIndex;
        this.fileCount = fileCount;
    }

    @Override
    public void onBytesProgress(int bytesDownlaoded, int totalBytes) {
        // A null context means the batch already finished or was cleared, so late progress is only
        // logged.
        if (connection.downloadContext == null) {
            Logger.i(AmbaConnection.logTag, "Download End has been already fired. Ignoring progress.");
            return;
        }
        connection.downloadContext.listener.onBytesProgress(bytesDownlaoded, totalBytes);
    }

    @Override
    public void onEnd(byte[] data) {
        if (connection.downloadContext == null) {
            Logger.i(AmbaConnection.logTag, "downloadContext is null on onEnd. Ignoring.");
            return;
        }
        connection.downloadContext.index++;
        // Example with fileCount 3: the third onEnd raises index from 2 to 3, which matches and
        // finishes the batch; the first two ends call downloadNextFile.
        if (connection.downloadContext.index == fileCount) {
            connection.commandState = AmbaConnection.AmbaCommandState.Ready;
            connection.downloadContext.listener.onFileProgress(file, fileCount, fileCount);
            connection.downloadContext = null;
        } else {
            connection.downloadNextFile();
        }
    }

    @Override
    public void onStart() {
        connection.downloadContext.listener.onFileProgress(file, fileIndex, fileCount);
    }
}
