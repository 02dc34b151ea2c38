package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

/**
 * Final step of hotspot registration; it passes the incoming flag on to the listener.
 */
class HotspotResultBlock implements AmbaResultListener {
    final HotspotIndexResultBlock owner;

    HotspotResultBlock(HotspotIndexResultBlock owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean success) {
        if (this.owner.owner.owner.listener != null) {
            // The connection and listener belong to HotspotListResponseBlock, three owners up.
            this.owner.owner.owner.connection.commandState = AmbaConnection.AmbaCommandState.Ready;
            this.owner.owner.owner.listener.onResult(success);
        }
    }
}
