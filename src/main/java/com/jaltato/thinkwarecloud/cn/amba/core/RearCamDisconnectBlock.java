/*
 * Turns any reply it handles into a RearCamDisconnection notification sent through the
 * connection's notifyNotification; the reply is never inspected, so its content, error or not,
 * does not change the outcome.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;

class RearCamDisconnectBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaConnection connection;

    RearCamDisconnectBlock(AmbaConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onResponse(AmbaJsonMessage jsonResponse) {
        Enums.AmbaNotification notification = Enums.AmbaNotification.RearCamDisconnection;
        connection.notifyNotification(notification);
    }
}
