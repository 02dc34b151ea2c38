/*
 * Connector listener that changes no state. It only logs when a result comes from a connector
 * other than the connection's current socketConnector, and a result from the current connector
 * passes silently.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.amba.socket.SocketConnector;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class StaleSocketConnectorListener implements SocketConnector.ConnectorListener {
        StaleSocketConnectorListener(AmbaConnection api) {
            connection = api;
        }

        final AmbaConnection connection;

        @Override
        public void onConnectorResult(SocketConnector con, Enums.AmbaDisconnectionReason reason) {
            if (connection.socketConnector != con)
                Logger.e(AmbaConnection.logTag,
                        "Ignoring previous connector:" + con);
        }
    }
