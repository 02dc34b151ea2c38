package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

/**
 * ResultBlock for handle configuration setting.
 */
class SaveSettingBlock implements AmbaMessage.AmbaResponseBlock {
    /**
     * AmbaConnection instance
     */
    final AmbaConnection connection;

    /**
     * AmbaResultListener instance
     */
    final AmbaResultListener listener;

    /**
     * Constructor
     *
     * @param connection AmbaConnection instance
     * @param listener   AmbaResultListener instance
     */
    SaveSettingBlock(AmbaConnection connection, AmbaResultListener listener) {
        // listener is not used in this class; SettingDownloadBlock receives this block itself and
        // reaches both fields through it.
        this.connection = connection;
        this.listener = listener;
    }

    /**
     * Response handle function
     *
     * @param response AmbaJsonMessage instance
     */
    public void onResponse(AmbaJsonMessage response) {
        // The reply to the first configuration command is ignored; the next step is always
        // cfg_set, whose reply starts the setting download.
        connection.sendJsonCommand("cfg_set;", new SettingDownloadBlock(this));
    }
}
