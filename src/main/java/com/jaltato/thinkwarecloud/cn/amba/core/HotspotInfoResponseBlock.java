/*
 * Handles a reply to a hotspot-related query. A reply of type unknown whose default parameter is
 * -1 ends the request with a null result; any other reply starts a download of a list file, whose
 * bytes ListDownloadListener later hands to the same listener.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import android.text.TextUtils;
import android.util.Log;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class HotspotInfoResponseBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaConnection connection;
    final AmbaFile.HotspotResuleListener listener;
    final String hotspotType;

    HotspotInfoResponseBlock(AmbaConnection connection, AmbaFile.HotspotResuleListener list, String hotspotType) {
        this.connection = connection;
        this.listener = list;
        this.hotspotType = hotspotType;
    }

    @Override
    public void onResponse(AmbaJsonMessage jsonResponse) {
        Log.d("message", jsonResponse.getJsonString());
        int cnt = jsonResponse.getIntParam("list_cnt");
        Logger.v(AmbaConnection.logTag, "Count=" + cnt + " msg=" + jsonResponse.getJsonString());
        // Both conditions must hold: an unknown type with any other parameter value still proceeds
        // to the download.
        if (TextUtils.equals(jsonResponse.getType(), "unknown") && jsonResponse.getIntParam() == -1) {
            connection.commandState = AmbaConnection.AmbaCommandState.Ready;
            Logger.v(AmbaConnection.logTag, "unknown type request");
            if (listener != null)
                listener.onHotspotResult(null);
            return;
        }

        String listFilePath;
        // Only the exact type hotspot_info selects the hotspot list file; every other type,
        // including null, selects the phone id file.
        if (TextUtils.equals(hotspotType, "hotspot_info")) {
            listFilePath = "/tmp/FL0/wifi_hotspot.txt";
        } else {
            listFilePath = "/tmp/FL0/phone_id.txt";
        }

        connection.startDownload(listFilePath, new ListDownloadListener(this));
    }
}
