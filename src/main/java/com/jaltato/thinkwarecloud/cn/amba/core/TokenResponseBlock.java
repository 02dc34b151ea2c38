/*
 * Handles the token response. It stores the token, sends the app-connect command, and then sends
 * command 261 with the device's IP address and "TCP". The response to 261 reaches
 * ConnectResponseBlock, which opens the binary connection.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaConstant;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;

/**
 * 保存收到的令牌，并继续发送后续命令
 */

class TokenResponseBlock implements AmbaMessage.AmbaResponseBlock {
    TokenResponseBlock(AmbaConnection cnn) {
        connection = cnn;
    }

    final AmbaConnection connection;

    @Override
    public void onResponse(AmbaJsonMessage md) {
        final int token = md.getIntParam();
        // setToken is called on the class, so the token is shared by every message rather than
        // held per connection. It is stored before either follow-up command is sent.
        AmbaMessage.setToken(token);
        connection.sendCommand(AmbaConstant.AMBA_TW_APP_CONNECT, new DeviceInfoResponseBlock(this));
        // Passing this lets ConnectResponseBlock reach the connection through owner.connection.
        connection.sendCommandWithParams(261, connection.getSocketConnector().getDeviceIpAddr(),
                "TCP", new ConnectResponseBlock(this));
    }
}
