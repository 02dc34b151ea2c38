/*
 * Handles the reply to a hotspot-list request by logging the reply and its list_cnt count, then
 * starting a download of the fixed hotspot list file with a HotspotListDownloadListener that holds
 * this block.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import android.util.Log;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class HotspotListResponseBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaConnection connection;
    final String commandName;
    final String hotspotType;
    final AmbaResultListener listener;

    HotspotListResponseBlock(AmbaConnection connection, String cmdName, String hotspotType, AmbaResultListener listener) {
        this.connection = connection;
        this.commandName = cmdName;
        this.hotspotType = hotspotType;
        this.listener = listener;
    }

    @Override
    public void onResponse(AmbaJsonMessage jsonResponse) {
        Log.d("message", jsonResponse.getJsonString());
        int cnt = jsonResponse.getIntParam("list_cnt");
        Logger.v(AmbaConnection.logTag, "Count=" + cnt + " msg=" + jsonResponse.getJsonString());
        // The count is only logged, so the download starts even when list_cnt is zero, and
        // hotspotType does not change the path here, unlike in HotspotInfoResponseBlock.
        String listFilePath = "/tmp/FL0/wifi_hotspot.txt";
        connection.startDownload(listFilePath, new HotspotListDownloadListener(this));
    }
}
