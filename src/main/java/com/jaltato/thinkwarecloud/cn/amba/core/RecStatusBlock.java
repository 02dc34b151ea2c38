/*
 * Reacts to a recording-status reply. If rec_status is anything other than "stopped", it sends the
 * switch-to-sub command and lets RecStatusResultBlock report. Otherwise it reports true right
 * away.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaConstant;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class RecStatusBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaConnection connection;
    final AmbaResultListener listener;
    RecStatusBlock(AmbaConnection connection, AmbaResultListener listener) {
        this.connection = connection;
        this.listener = listener;
    }

    @Override
    public void onResponse(AmbaJsonMessage msg) {
        String recstatus = msg.getStringParam("rec_status");
        // rec_status must be present, as equals is called on it directly. For example, "recording"
        // triggers AMBA_TW_APP_SWITCH_TO_SUB, and "stopped" goes to the listener.
        if(!recstatus.equals("stopped")) {
            this.connection.sendCommand(AmbaConstant.AMBA_TW_APP_SWITCH_TO_SUB, new RecStatusResultBlock(this));
        } else {
            // already stopped
            if(this.listener != null) {
                // The command state is only released when a listener was given.
                this.connection.commandState = AmbaConnection.AmbaCommandState.Ready;
                this.listener.onResult(true);
            }
        }
    }
}
