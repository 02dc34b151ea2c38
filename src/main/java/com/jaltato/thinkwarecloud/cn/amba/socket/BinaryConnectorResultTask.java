/*
 * Carries one connector outcome to the thread that runs the task, where run gives the
 * BinarySocketConnector and its disconnection reason to that connector's listener.
 */
package com.jaltato.thinkwarecloud.cn.amba.socket;

import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;

class BinaryConnectorResultTask implements Runnable {
    final BinarySocketConnector connector;
    final Enums.AmbaDisconnectionReason reason;

    BinaryConnectorResultTask(BinarySocketConnector connector, Enums.AmbaDisconnectionReason reason) {
        this.connector = connector;
        this.reason = reason;
    }

    public void run() {
        this.connector.listener.onConnectorResult(this.connector, this.reason);
    }
}
