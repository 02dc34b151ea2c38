package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

/**
 * Once the device has answered, downloads setup.cfg and lets SettingDownloadListener parse it and
 * report to the caller's listener.
 */
class DownloadSettingBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaConnection connection;
    final AmbaResultListener listener;

    DownloadSettingBlock(AmbaConnection connection, AmbaResultListener listener) {
        this.connection = connection;
        this.listener = listener;
    }

    @Override
    public void onResponse(AmbaJsonMessage msg) {
        // msg is never read, so any reply, an error reply included, starts the download of the
        // same fixed path.
        connection.startDownload("/tmp/SD0/SETTING/setup.cfg", new SettingDownloadListener(connection, listener));
    }
}
