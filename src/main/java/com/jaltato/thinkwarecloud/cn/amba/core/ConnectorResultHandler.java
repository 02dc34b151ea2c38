/*
 * Finishes connection setup once the binary socket connector reports a result. A result from any
 * connector other than the connection's current binaryConnector is logged and dropped. A failed
 * socket records the reason and sets NotConnected. A connected socket starts the binary streams
 * and then requests the settings file download, passing a ConnectedStatusListener.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import android.util.Log;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.amba.socket.BinarySocketConnector;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class ConnectorResultHandler implements BinarySocketConnector.ConnectorListener {
        ConnectorResultHandler(ConnectResponseBlock block, AmbaJsonMessage md) {
            owner = block;
            message = md;
        }

        final ConnectResponseBlock owner;
        final AmbaJsonMessage message;

        @Override
        public void onConnectorResult(BinarySocketConnector con, Enums.AmbaDisconnectionReason reason) {
            // The check compares object references, so any callback from a connector other than
            // the one the connection holds now changes no state.
            if (owner.owner.connection.binaryConnector != con) {
                Logger.e(AmbaConnection.logTag, "Ignoring previous connector:" + con);
            } else {
                boolean connected = con.isConnected();
                Logger.v(AmbaConnection.logTag, "Connection: " + connected + " State changes on: " +
                        reason + " WaitingForResponse:" + owner.owner.connection.waitingForResponse);
                if (!connected) {
                    // The reason is stored before the state changes, so it is already set when
                    // NotConnected takes effect.
                    owner.owner.connection.setDisconnectionReason(reason);
                    owner.owner.connection.setConnectionState(Enums.AmbaConnectionState.NotConnected);
                } else {
                    // The binary streams are started before the settings download is requested.
                    owner.owner.connection.startBinaryStreams();

                    Log.d(AmbaConnection.logTag, "AMBA_SET_CLNT_INFO RESPONSE = " + message.getJsonString());
                    owner.owner.connection.downloadSettingFile(new ConnectedStatusListener(ConnectorResultHandler.this));
                }
            }
        }
    }
