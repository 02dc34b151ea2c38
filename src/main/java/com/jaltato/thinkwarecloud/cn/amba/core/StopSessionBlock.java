/*
 * Last step of the disconnect chain. It logs the stop-session reply and tears the connection down,
 * reaching it through DisconnectBlock and that block's owner.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import android.util.Log;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;

class StopSessionBlock implements AmbaMessage.AmbaResponseBlock {
    final DisconnectBlock owner;
    StopSessionBlock(DisconnectBlock owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(AmbaJsonMessage msg) {
        Log.d(AmbaConnection.logTag, "AMBA_STOP_SESSION RESPONSE = " + msg.getJsonString());
        // This runs only after the camera has answered the stop-session command.
        this.owner.owner.connection.disconnectInternally();
    }
}
