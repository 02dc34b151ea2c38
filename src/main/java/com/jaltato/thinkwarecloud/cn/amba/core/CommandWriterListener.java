/*
 * Connects the JSON command writer to an AmbaConnection: a write error records WriterStreamError
 * and disconnects, and each writer tick asks the connection to check on the message it is waiting
 * for.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.amba.socket.JsonSocketWriter;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class CommandWriterListener implements JsonSocketWriter.JsonSocketWriterListener {
    final AmbaConnection connection;

    CommandWriterListener(AmbaConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onErrorOccurred(Exception ex) {
        Logger.e(AmbaConnection.logTag, "Command Writer Listener onError: " + ex.getLocalizedMessage());
        // The reason is stored before disconnectInternally runs, so it is already set during the
        // disconnect.
        connection.setDisconnectionReason(Enums.AmbaDisconnectionReason.WriterStreamError);
        connection.disconnectInternally();
    }

    @Override
    public void onTick() {
        connection.checkWaitingMessage();
    }
}
