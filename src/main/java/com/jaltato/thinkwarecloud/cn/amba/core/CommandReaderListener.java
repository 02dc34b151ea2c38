/*
 * Receives parsed JSON messages from the command socket reader, passes each to the connection's
 * response handling and then tries to write the next queued command; a reader error records
 * ReaderStreamError and disconnects.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.amba.socket.JsonSocketReader;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class CommandReaderListener implements JsonSocketReader.JsonSocketReaderListener {
    final AmbaConnection connection;

    CommandReaderListener(AmbaConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onAmbaMessage(AmbaJsonMessage message) {
        Logger.v(AmbaConnection.logTag, "onMsg: " + message);
        // The timeout is extended only when handleJsonResponse reports the message as handled; the
        // pending-command write below runs for every message either way.
        if (connection.handleJsonResponse(message)) {
            connection.extendTimeout();
        }
        connection.writePendingCommand();
    }

    @Override
    public void onErrorOccurred(Exception ex) {
        Logger.e(AmbaConnection.logTag, "Command Reader Listener onError: " + ex.getLocalizedMessage());
        connection.setDisconnectionReason(Enums.AmbaDisconnectionReason.ReaderStreamError);
        connection.disconnectInternally();
    }
}
