/*
 * Second step of hotspot registration. Once setPhoneId reports back, it calls HotspotIndex with
 * the stored index and passes HotspotResultBlock to finish the chain.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class HotspotIndexResultBlock implements AmbaResultListener {
    final HotspotListDownloadListener owner;
    final int index;

    HotspotIndexResultBlock(HotspotListDownloadListener owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onResult(boolean success) {
        // The success flag is ignored, so HotspotIndex is called whether setPhoneId succeeded or
        // not.
        this.owner.owner.connection.HotspotIndex(this.index, new HotspotResultBlock(this));
    }
}
