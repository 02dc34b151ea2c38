/*
 * Handles the device's reply to the session start. It keeps the reply's integer as the shared
 * message token, then sends two commands: the app-connect command and command 261, which carries
 * the phone's Wi-Fi AP address and "TCP". Each reply goes to its own block, and each of those
 * blocks holds this one.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaConstant;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.common.Util;

/**
 * ResponseBlock for handle authentication request.
 */
class StartConversationBlock implements AmbaMessage.AmbaResponseBlock {
    /**
     * AmbaConnection instance
     */
    final AmbaConnection connection;

    /**
     * Constructor
     *
     * @param connection AmbaConnection instance
     */
    StartConversationBlock(AmbaConnection connection) {
        this.connection = connection;
    }

    /**
     * Response handle function
     *
     * @param response AmbaJsonMessage instance
     */
    public void onResponse(AmbaJsonMessage response) {
        // The token is stored in AmbaMessage's static state before either command is queued, and
        // it replaces any token from an earlier session.
        AmbaMessage.setToken(response.getIntParam());
        connection.sendCommand(AmbaConstant.AMBA_TW_APP_CONNECT, new AppConnectBlock(this));
        connection.sendCommandWithParams(261, Util.getWifiApIpAddress(), "TCP", new ConnectBlock(this));
    }
}
