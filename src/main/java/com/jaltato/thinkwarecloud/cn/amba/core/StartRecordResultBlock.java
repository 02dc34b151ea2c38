/*
 * Final step after StartRecordBlock sent record-start. It logs the reply, resets the command state
 * and reports true through StartRecordBlock's listener.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import android.util.Log;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;

class StartRecordResultBlock implements AmbaMessage.AmbaResponseBlock {
    final StartRecordBlock owner;
    StartRecordResultBlock(StartRecordBlock owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(AmbaJsonMessage msg) {
        Log.d(AmbaConnection.logTag, msg.getJsonString());
        // The reply's result is not checked, and Ready is set only when a listener is present.
        if(this.owner.listener != null) {
            this.owner.connection.commandState = AmbaConnection.AmbaCommandState.Ready;
            this.owner.listener.onResult(true);
        }
    }
}
