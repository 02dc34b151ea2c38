package com.jaltato.thinkwarecloud.cn.amba.core;

import android.content.Intent;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;

/**
 * ResultListener run after the setting file download; announces the firmware update action.
 */
class FirmwareUpdateListener implements AmbaResultListener {
    /**
     * ConnectorResultListener instance
     */
    private final ConnectorResultListener connectorListener;

    /**
     * Constructor
     *
     * @param connectorListener ConnectorResultListener instance
     */
    FirmwareUpdateListener(ConnectorResultListener connectorListener) {
        this.connectorListener = connectorListener;
    }

    /**
     * Result listener on setting file download.
     *
     * @param result Result boolean value
     */
    @Override
    public void onResult(boolean result) {
        // Runs after the setting download; the result flag is not checked, so this proceeds even
        // on a false result.
        connectorListener.owner.owner.connection.getStatus("device", null);
        connectorListener.owner.owner.connection.getStatus("space", null);
        connectorListener.owner.owner.connection.getStatus("system", null);

        // Status queries are queued before the state becomes Connected.
        connectorListener.owner.owner.connection.setConnectionState(Enums.AmbaConnectionState.Connected);

        // The broadcast goes out on every connect, after the state change.
        Intent intent = new Intent("com.jaltato.thinkwarecloud.ACTION_FIRMWARE_UPDATE");
        DashcamApplication.getContext().sendBroadcast(intent);
    }
}
