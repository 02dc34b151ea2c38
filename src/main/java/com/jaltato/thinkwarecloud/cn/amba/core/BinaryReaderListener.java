/*
 * Bridges the binary socket reader to an AmbaConnection. Progress extends the connection's timeout
 * and is forwarded to its current downloadListener, the finished bytes go to that listener's
 * onEnd, and any reader error records ReaderStreamError and disconnects.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.amba.socket.BinarySocketReader;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class BinaryReaderListener implements BinarySocketReader.BinarySocketReaderListener {
    final AmbaConnection connection;

    BinaryReaderListener(AmbaConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onDownloadProgress(int bytesDownloaded, int totalBytes) {
        // Runs before the null check, so each received chunk counts as activity even when no
        // downloadListener is set.
        connection.extendTimeout();
        if (connection.downloadListener != null)
            connection.downloadListener.onBytesProgress(bytesDownloaded, totalBytes);
    }

    @Override
    public void onDownloadDone(byte[] data) {
        connection.downloadListener.onEnd(data);
    }

    @Override
    public void onErrorOccurred(Exception ex) {
        Logger.e(AmbaConnection.logTag, "BinarySocketReader Listener onError: " + ex.getLocalizedMessage());
        connection.setDisconnectionReason(Enums.AmbaDisconnectionReason.ReaderStreamError);
        connection.disconnectInternally();
    }
}
