/*
 * Final step after RecStartBlock has sent the record-stop command. It logs the reply, resets the
 * command state and reports true through RecStartBlock's listener.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import android.util.Log;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;

class RecStartResultBlock implements AmbaMessage.AmbaResponseBlock {
    final RecStartBlock owner;
    RecStartResultBlock(RecStartBlock owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(AmbaJsonMessage msg) {
        Log.d(AmbaConnection.logTag, msg.getJsonString());
        // The reply's own result is not checked, so true is reported for any answer, and Ready is
        // only set when a listener exists.
        if(this.owner.listener != null) {
            this.owner.connection.commandState = AmbaConnection.AmbaCommandState.Ready;
            this.owner.listener.onResult(true);
        }
    }
}
