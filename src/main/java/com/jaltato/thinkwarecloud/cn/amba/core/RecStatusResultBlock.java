/*
 * Last step after RecStatusBlock sent switch-to-sub. It resets Ready and reports true through
 * RecStatusBlock's listener.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;

class RecStatusResultBlock implements AmbaMessage.AmbaResponseBlock {
    final RecStatusBlock state;
    RecStatusResultBlock(RecStatusBlock state) {
        this.state = state;
    }

    @Override
    public void onResponse(AmbaJsonMessage msg) {
        // The reply is not inspected, and Ready is set only when a listener exists.
        if(this.state.listener != null) {
            this.state.connection.commandState = AmbaConnection.AmbaCommandState.Ready;
            this.state.listener.onResult(true);
        }
    }
}
