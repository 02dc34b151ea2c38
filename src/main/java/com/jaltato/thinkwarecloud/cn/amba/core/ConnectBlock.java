/*
 * Reacts to a reply by opening the binary socket connection to the server address held by the
 * owning StartConversationBlock's connection.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;

/**
 * ResponseBlock for handle connection.
 */
class ConnectBlock implements AmbaMessage.AmbaResponseBlock {
    final StartConversationBlock owner;

    /**
     * Constructor
     *
     * @param owner StartConversationBlock instance
     */
    ConnectBlock(StartConversationBlock owner) {
        this.owner = owner;
    }

    /**
     * Response handler
     *
     * @param response AmbaJsonMessage instance
     */
    public void onResponse(AmbaJsonMessage response) {
        // The listener keeps this block and the reply, so its callback can reach the shared
        // connection and log the reply once the connect attempt finishes.
        owner.connection.binaryConnector.connect(DashcamApplication.getContext(), new ConnectorResultListener(this, response), owner.connection.getServerIpAddress());
    }
}
