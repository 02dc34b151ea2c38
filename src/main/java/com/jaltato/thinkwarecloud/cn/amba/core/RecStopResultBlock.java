/*
 * Last step after RecStopBlock sent switch-to-main. It resets Ready and reports true through
 * RecStopBlock's listener.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;

class RecStopResultBlock implements AmbaMessage.AmbaResponseBlock {
    final RecStopBlock owner;
    RecStopResultBlock(RecStopBlock owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(AmbaJsonMessage msg) {
        // True is reported for any reply, and Ready is only set when a listener exists.
        if(this.owner.listener != null) {
            this.owner.connection.commandState = AmbaConnection.AmbaCommandState.Ready;
            this.owner.listener.onResult(true);
        }
    }
}
