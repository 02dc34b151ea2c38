/*
 * The reverse of RecStatusBlock. When rec_status is "stopped" it sends the switch-to-main command
 * and leaves the result to RecStopResultBlock. For any other status it reports true at once.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaConstant;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class RecStopBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaConnection connection;
    final AmbaResultListener listener;
    RecStopBlock(AmbaConnection connection, AmbaResultListener listener) {
        this.connection = connection;
        this.listener = listener;
    }

    @Override
    public void onResponse(AmbaJsonMessage msg) {
        String recstatus = msg.getStringParam("rec_status");
        // rec_status must be present, since equals is called on it directly. For example,
        // "stopped" sends AMBA_TW_APP_SWITCH_TO_MAIN, while "recording" ends here.
        if(recstatus.equals("stopped")) {
            // already stopped
            this.connection.sendCommand(AmbaConstant.AMBA_TW_APP_SWITCH_TO_MAIN, new RecStopResultBlock(this));
        } else {
            // A null listener leaves the command state as it was.
            if(this.listener != null) {
                this.connection.commandState = AmbaConnection.AmbaCommandState.Ready;
                this.listener.onResult(true);
            }
        }
    }
}
