/*
 * Handles the result of a socket connect attempt in client mode. A connected current connector
 * gets its command streams started and then a client session, while a failed connector stores its
 * reason and sets the connection to NotConnected.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.amba.socket.SocketConnector;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class ClientConnectorListener implements SocketConnector.ConnectorListener {
    final AmbaConnection connection;

    ClientConnectorListener(AmbaConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onConnectorResult(SocketConnector connector, Enums.AmbaDisconnectionReason disconnectionReason) {
        boolean isConnected = connector.isConnected();
        // A stale connector is ignored only when it reports connected; failures from any
        // connector, current or not, still fall through to the disconnect branch.
        if (connection.socketConnector != connector && isConnected) {
            Logger.e(AmbaConnection.logTag, "Ignoring previous connector:" + connector);
            return;
        }
        Logger.v(AmbaConnection.logTag, "Connection: " + isConnected + " State changes on: " + disconnectionReason + " WaitingForResponse:" + connection.waitingForResponse);
        if (!isConnected) {
            connection.setDisconnectionReason(disconnectionReason);
            connection.setConnectionState(Enums.AmbaConnectionState.NotConnected);
        } else {
            connection.startCommandStreams();
            connection.startClientSession();
        }
    }
}
