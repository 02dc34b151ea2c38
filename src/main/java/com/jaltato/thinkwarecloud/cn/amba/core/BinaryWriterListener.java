/*
 * Relays the binary socket writer's events to the AmbaConnection that runs uploads. Progress and
 * finish events both extend the connection timeout. Progress is passed to the listener of the
 * current upload context. A write error records WriterStreamError and disconnects.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.amba.socket.BinarySocketWriter;
import com.jaltato.thinkwarecloud.cn.util.Logger;

/**
 * BinarySocketWriterListener for AmbaConnection.
 */
class BinaryWriterListener implements BinarySocketWriter.BinarySocketWriterListener {
    /**
     * AmbaConnection instance
     */
    private final AmbaConnection connection;

    /**
     * Constructor
     *
     * @param connection AmbaConnection instance
     */
    BinaryWriterListener(AmbaConnection connection) {
        this.connection = connection;
    }

    /**
     * Error notification function.
     *
     * @param ex Exception instance
     */
    @Override
    public void onErrorOccurred(Exception ex) {
        Logger.e(AmbaConnection.logTag, "Binary Writer Listener onError: " + ex.getLocalizedMessage());
        // The reason is set before disconnecting, so it is already recorded when the disconnect
        // runs.
        connection.setDisconnectionReason(Enums.AmbaDisconnectionReason.WriterStreamError);
        connection.disconnectInternally();
    }

    @Override
    public void onProgress(int doneBytes, int totalBytes) {
        // Each progress report extends the timeout, even when no upload context is set.
        connection.extendTimeout();
        AmbaConnection.UploadContext uploadContext = connection.uploadContext;
        // Progress that arrives with no upload context set is logged and dropped.
        if (uploadContext == null) {
            Logger.w(AmbaConnection.logTag, "uploadContext is null on BinarySocketWriterListener.onProgress()");
            return;
        }
        uploadContext.listener.onBytesProgress(doneBytes, totalBytes);
    }

    /**
     * Upload finish notification function.
     */
    @Override
    public void onUploadFinish() {
        // The timeout is extended before finishUpload, as in onProgress.
        connection.extendTimeout();
        connection.finishUpload();
    }
}
