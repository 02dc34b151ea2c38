/*
 * Finishes a binary download on the thread that runs the task. It takes the bytes gathered in the
 * reader's DownloadInfo, hands them to the reader's listener, and then drops the DownloadInfo.
 */
package com.jaltato.thinkwarecloud.cn.amba.socket;

import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.io.ByteArrayOutputStream;

class BinaryReaderDoneTask implements Runnable {
    final BinarySocketReader reader;

    BinaryReaderDoneTask(BinarySocketReader reader) {
        this.reader = reader;
    }

    public void run() {
        BinarySocketReader.DownloadInfo downloadInfo = this.reader.downloadInfo;
        if (downloadInfo == null) {
            Logger.e("BinarySocketReader", "DownloadInfo is null on reportDownloadDOne !!");
            return;
        }
        ByteArrayOutputStream baos = downloadInfo.baos;
        // When no buffer was set, the listener gets null rather than an empty array.
        byte[] bytes = baos != null ? baos.toByteArray() : null;
        ((BinarySocketReader.BinarySocketReaderListener) this.reader.listener).onDownloadDone(bytes);
        this.reader.downloadInfo = null;
    }
}
