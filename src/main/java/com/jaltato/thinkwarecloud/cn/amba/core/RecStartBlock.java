/*
 * Reacts to a recording-status reply. If rec_status is anything other than "stopped", it sends the
 * record-stop command and leaves the result to RecStartResultBlock. If recording is already
 * stopped, it reports true at once.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaConstant;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class RecStartBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaConnection connection;
    final AmbaResultListener listener;
    RecStartBlock(AmbaConnection connection, AmbaResultListener listener) {
        this.connection = connection;
        this.listener = listener;
    }

    @Override
    public void onResponse(AmbaJsonMessage msg) {
        String recstatus = msg.getStringParam("rec_status");
        // rec_status must be present, since equals is called on it directly. For example,
        // "recording" leads to AMBA_RECORD_STOP, while "stopped" goes straight to the listener.
        if(!recstatus.equals("stopped")) {
            this.connection.sendCommand(AmbaConstant.AMBA_RECORD_STOP, new RecStartResultBlock(this));
        } else {
            // already stopped
            if(this.listener != null) {
                // Ready is only set when a listener exists.
                this.connection.commandState = AmbaConnection.AmbaCommandState.Ready;
                this.listener.onResult(true);
            }
        }
    }
}
