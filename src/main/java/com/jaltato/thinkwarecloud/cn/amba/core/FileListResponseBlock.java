/*
 * Handles the reply that reports a file listing's entry count. Zero finishes at once with an empty
 * list; any other count sends follow-up command 261 with an IP address and "TCP", handled by a
 * FetchListBlock that holds this block.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.util.ArrayList;

class FileListResponseBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaConnection connection;
    final AmbaFile.FileResultBlock block;

    FileListResponseBlock(AmbaConnection connection, AmbaFile.FileResultBlock block) {
        this.connection = connection;
        this.block = block;
    }

    @Override
    public void onResponse(AmbaJsonMessage jsonResponse) {

        int cnt = jsonResponse.getIntParam("list_cnt");
        Logger.v(AmbaConnection.logTag, "Count=" + cnt + " msg=" + jsonResponse.getJsonString());
        if (cnt == 0) {
            // Ready is set only on the empty path; the non-empty path leaves the command state
            // unchanged for the follow-up command.
            connection.commandState = AmbaConnection.AmbaCommandState.Ready;
            block.onFileResult(0, new ArrayList<>());
        } else {
            // The address depends on the state: ClientConnected uses the connector's device
            // address, Connected uses the Wi-Fi AP address, and any other state sends an empty
            // string.
            String ip = "";
            if (connection.connectionState == Enums.AmbaConnectionState.ClientConnected) {
                ip = connection.getSocketConnector().getDeviceIpAddr();
            } else if (connection.connectionState == Enums.AmbaConnectionState.Connected) {
                ip = Util.getWifiApIpAddress();
            }
            connection.sendCommandWithParams(261, ip, "TCP", new FetchListBlock(this));
        }
    }
}
