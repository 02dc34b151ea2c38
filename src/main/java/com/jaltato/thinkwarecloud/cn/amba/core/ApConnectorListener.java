/*
 * Handles the result of a socket connect attempt for an AmbaConnection: on success it starts the
 * command streams and then the conversation, and on failure it stores the reason and sets the
 * state to NotConnected.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.amba.socket.SocketConnector;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class ApConnectorListener implements SocketConnector.ConnectorListener {
    final AmbaConnection connection;

    ApConnectorListener(AmbaConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onConnectorResult(SocketConnector connector, Enums.AmbaDisconnectionReason disconnectionReason) {
        boolean isConnected = connector.isConnected();
        // Only a connected result from a connector other than the current socketConnector is
        // dropped; a failure from any connector, current or not, still reaches the disconnect
        // branch.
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
            connection.startConversation();
        }
    }
}
