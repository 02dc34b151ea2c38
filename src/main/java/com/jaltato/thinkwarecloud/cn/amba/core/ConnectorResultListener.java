/*
 * Receives the outcome of the binary socket connect started by ConnectBlock. A result from a
 * connector that is no longer the connection's current one is ignored. A failed connect records
 * the reason and marks the connection NotConnected. A successful one starts the binary streams,
 * logs the saved reply and starts the setting file download, whose completion goes to a
 * FirmwareUpdateListener.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import android.util.Log;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.amba.socket.BinarySocketConnector;
import com.jaltato.thinkwarecloud.cn.util.Logger;

/**
 * ConnectorListener implementation for AmbaConnection.
 */
class ConnectorResultListener implements BinarySocketConnector.ConnectorListener {
    /**
     * ConnectBlock instance.
     */
    final ConnectBlock owner;

    /**
     * AmbaJsonMessage instance
     */
    private final AmbaJsonMessage message;

    /**
     * Constructor
     *
     * @param owner ConnectBlock instance
     * @param response AmbaJsonMessage instance
     */
    ConnectorResultListener(ConnectBlock owner, AmbaJsonMessage response) {
        this.owner = owner;
        this.message = response;
    }

    /**
     * Connector listener function
     *
     * @param connector BinarySocketConnector instance
     * @param reason AmbaDisconnectionReason value
     */
    @Override
    public void onConnectorResult(BinarySocketConnector connector, Enums.AmbaDisconnectionReason reason) {
        // The reference comparison drops late callbacks from a connector that a newer connect
        // attempt has already replaced on the connection.
        if (owner.owner.connection.binaryConnector != connector) {
            Logger.e(AmbaConnection.logTag, "Ignoring previous connector:" + connector);
            return;
        }

        boolean isConnected = connector.isConnected();
        Logger.v(AmbaConnection.logTag, "Connection: " + isConnected
                + " State changes on: " + reason + " WaitingForResponse:" + owner.owner.connection.waitingForResponse);
        if (!isConnected) {
            // Records why the connect failed, then sets the state to NotConnected and returns
            // without starting the streams or the download.
            owner.owner.connection.setDisconnectionReason(reason);
            owner.owner.connection.setConnectionState(Enums.AmbaConnectionState.NotConnected);
            return;
        }

        owner.owner.connection.startBinaryStreams();
        Log.d(AmbaConnection.logTag, "AMBA_SET_CLNT_INFO RESPONSE = " + message.getJsonString());

        // Config File Download
        owner.owner.connection.downloadSettingFile(new FirmwareUpdateListener(this));
    }
}
