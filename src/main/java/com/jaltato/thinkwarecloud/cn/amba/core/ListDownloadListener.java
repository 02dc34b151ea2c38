/*
 * Receives the list file download started by HotspotInfoResponseBlock: start and progress are only
 * logged, and the end returns the command state to Ready and passes the raw bytes to the owner's
 * listener when one exists.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.util.Logger;

class ListDownloadListener implements AmbaConnection.InteranlDownloadListener {
    final HotspotInfoResponseBlock owner;

    ListDownloadListener(HotspotInfoResponseBlock owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        Logger.v(AmbaConnection.logTag, "Download list start");
    }

    @Override
    public void onBytesProgress(int bytesDownloaded, int totalBytes) {
        Logger.v(AmbaConnection.logTag, "Download list progress(" + bytesDownloaded + "/" + totalBytes + ")");
    }

    @Override
    public void onEnd(byte[] data) {
        owner.connection.commandState = AmbaConnection.AmbaCommandState.Ready;
        Logger.v(AmbaConnection.logTag, "Download list end");
        if (owner.listener != null)
            owner.listener.onHotspotResult(data);
    }
}
