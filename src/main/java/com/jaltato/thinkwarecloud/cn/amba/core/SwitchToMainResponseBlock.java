/*
 * Chains two commands: once the switch-to-main reply arrives it is logged at debug level, and
 * AMBA_TW_APP_DISCONNECT is sent with a DisconnectBlock that refers back to this block, so the
 * disconnect follows only a received reply.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaConstant;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class SwitchToMainResponseBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaConnection connection;

    SwitchToMainResponseBlock(AmbaConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onResponse(AmbaJsonMessage jsonResponse) {
        Logger.d(AmbaConnection.logTag, "AMABA_TW_APP_SWITCH_TO_MAIN RESPONSE = " + jsonResponse.getJsonString());
        connection.sendCommand(AmbaConstant.AMBA_TW_APP_DISCONNECT, new DisconnectBlock(this));
    }
}
