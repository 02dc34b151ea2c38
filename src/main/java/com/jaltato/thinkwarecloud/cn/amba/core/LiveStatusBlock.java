/*
 * Wraps a live-view status reply in AmbaRemoteStatus.LiveView and passes it to an optional
 * listener.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaLiveStatusListener;

class LiveStatusBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaConnection connection;
    final AmbaLiveStatusListener listener;
    LiveStatusBlock(AmbaConnection connection, AmbaLiveStatusListener listener) {
        this.connection = connection;
        this.listener = listener;
    }

    @Override
    public void onResponse(AmbaJsonMessage msg) {
        // Unlike ReadyAckBlock and the similar blocks, this one never changes the command state.
        // Without a listener the reply is dropped.
        if(this.listener != null) {
            this.listener.onLiveStatus(new AmbaRemoteStatus.LiveView(msg));
        }
    }
}
