package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;

/**
 * ResponseBlock for handle setting file download.
 */
class SettingDownloadBlock implements AmbaMessage.AmbaResponseBlock {

    /**
     * SaveSettingBlock instance
     */
    private final SaveSettingBlock owner;

    /**
     * Constructor
     *
     * @param owner SaveSettingBlock instance
     */
    SettingDownloadBlock(SaveSettingBlock owner) {
        this.owner = owner;
    }

    /**
     * Response handle function
     *
     * @param response AmbaJsonMessage instance
     */
    public void onResponse(AmbaJsonMessage response) {
        // The reply content is ignored; any response to cfg_set triggers the setting file download
        // with the original listener.
        owner.connection.downloadSettingFile(owner.listener);
    }
}
