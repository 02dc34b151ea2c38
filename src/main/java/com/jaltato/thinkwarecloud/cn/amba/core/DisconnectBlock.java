/*
 * Logs the camera's reply to the app-disconnected command, then sends the stop-session command.
 * StopSessionBlock handles that reply, so the session is closed only after the disconnect has been
 * answered.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaConstant;
import android.util.Log;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;

class DisconnectBlock implements AmbaMessage.AmbaResponseBlock {
    final SwitchToMainResponseBlock owner;
    DisconnectBlock(SwitchToMainResponseBlock owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(AmbaJsonMessage msg) {
        Log.d(AmbaConnection.logTag, "AMBA_TW_APP_DISCONNECTED RESPONSE = " + msg.getJsonString());
        // The connection is reached through the owning SwitchToMainResponseBlock, and
        // StopSessionBlock keeps this block as its owner to get back to it.
        this.owner.connection.sendCommand(AmbaConstant.AMBA_STOP_SESSION, new StopSessionBlock(this));
    }
}
