/*
 * Starts recording only when needed. If rec_status is "stopped", it sends the record-start command
 * and lets StartRecordResultBlock report. If recording is already running, it reports true at
 * once.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaConstant;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class StartRecordBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaConnection connection;
    final AmbaResultListener listener;
    StartRecordBlock(AmbaConnection connection, AmbaResultListener listener) {
        this.connection = connection;
        this.listener = listener;
    }

    @Override
    public void onResponse(AmbaJsonMessage msg) {
        String recstatus = msg.getStringParam("rec_status");
        // rec_status must be present, since equals is called on it directly. For example,
        // "stopped" triggers AMBA_RECORD_START, while "recording" skips it.
        if(recstatus.equals("stopped")) {
            this.connection.sendCommand(AmbaConstant.AMBA_RECORD_START, new StartRecordResultBlock(this));
        } else {
            // The command state is only released when a listener exists.
            if(this.listener != null) {
                this.connection.commandState = AmbaConnection.AmbaCommandState.Ready;
                this.listener.onResult(true);
            }
        }
    }
}
