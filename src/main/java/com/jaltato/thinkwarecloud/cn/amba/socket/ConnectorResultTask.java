/*
 * Delivers a SocketConnector's outcome to its listener on the thread that runs the task.
 * SocketConnector posts Nothing for success and other reasons for failures.
 */
package com.jaltato.thinkwarecloud.cn.amba.socket;

import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;

class ConnectorResultTask implements Runnable {
    final SocketConnector connector;
    final Enums.AmbaDisconnectionReason reason;

    ConnectorResultTask(SocketConnector connector, Enums.AmbaDisconnectionReason reason) {
        this.connector = connector;
        this.reason = reason;
    }

    public void run() {
        this.connector.listener.onConnectorResult(this.connector, this.reason);
    }
}
