/*
 * Receives the downloaded hotspot list and searches it for the first entry whose ssid equals the
 * owner's commandName and whose password equals its hotspotType. On a match it calls setPhoneId
 * with the entry's 1-based position, ssid, password and the device UUID, and
 * HotspotIndexResultBlock carries the chain on. With no match the owner's listener is given false.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.util.ArrayList;

class HotspotListDownloadListener implements AmbaConnection.InteranlDownloadListener {
    final HotspotListResponseBlock owner;

    HotspotListDownloadListener(HotspotListResponseBlock owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        Logger.v(AmbaConnection.logTag, "Download list start");
    }

    @Override
    public void onBytesProgress(int bytesReceived, int bytesTotal) {
        Logger.v(AmbaConnection.logTag, "Download list progress(" + bytesReceived + "/" + bytesTotal + ")");
    }

    @Override
    public void onEnd(byte[] byBuffer) {
        // Ready is set before the list is parsed, so it holds on both the match and the no-match
        // path.
        this.owner.connection.commandState = AmbaConnection.AmbaCommandState.Ready;

        ArrayList<AmbaConnection.HotspotList> hotspotList = this.owner.connection.getArrayList(byBuffer);
        // index counts from 1 because it is incremented before the test: the entry at i = 0 is
        // sent as "1" and the one at i = 2 as "3".
        int index = 0;
        for (int i = 0; i < hotspotList.size(); i++) {
            index++;
            // Both fields must match. An entry with the right ssid but another password is skipped
            // and still counted.
            if (TextUtils.equals(this.owner.commandName, hotspotList.get(i).ssid)
                    && TextUtils.equals(this.owner.hotspotType, hotspotList.get(i).password)) {
                this.owner.connection.setPhoneId(
                        new HotspotIndexResultBlock(this, index),
                        String.valueOf(index),
                        hotspotList.get(i).ssid,
                        hotspotList.get(i).password,
                        RuntimeEnv.getInstance(this.owner.connection.context).getDeviceUUID());
                // Only the first match is registered; when nothing matches, the listener is told
                // false.
                return;
            }
        }
        // An empty list also ends here, and nothing is reported when no listener is set.
        if (this.owner.listener != null) {
            this.owner.listener.onResult(false);
        }
    }
}
