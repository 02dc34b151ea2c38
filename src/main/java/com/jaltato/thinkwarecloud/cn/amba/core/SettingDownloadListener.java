package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.firmware.FirmwareManager;
import com.jaltato.thinkwarecloud.cn.util.Logger;

/**
 * InteranlDownloadListener implementation for downloading setting file.
 */
class SettingDownloadListener implements AmbaConnection.InteranlDownloadListener {
    /**
     * AmbaConnection instance
     */
    private final AmbaConnection connection;

    /**
     * AmbaResultListener instance
     */
    private final AmbaResultListener listener;

    /**
     * Constructor
     *
     * @param connection AmbaConnection instance
     * @param listener   AmbaResultListener instance
     */
    SettingDownloadListener(AmbaConnection connection, AmbaResultListener listener) {
        this.connection = connection;
        this.listener = listener;
    }

    /**
     * Notify function for download transfer started.
     */
    @Override
    public void onStart() {
        Logger.v(AmbaConnection.logTag, "onStart / Config download");
    }

    /**
     * Notify function for download progress.
     *
     * @param doneBytes  Bytes transferred so far.
     * @param totalBytes Total bytes.
     */
    @Override
    public void onBytesProgress(int doneBytes, int totalBytes) {
        Logger.v(AmbaConnection.logTag, "Config onBytesProgress (" + doneBytes + "/" + totalBytes + ")");
    }

    /**
     * Notify function for download transfer finished.
     *
     * @param payload Downloaded setting file payload, parsed into an AmbaSetting.
     */
    @Override
    public void onEnd(byte[] payload) {
        // The payload is parsed, stored on the connection and its version saved before the state
        // becomes Ready, so later commands see the new setting.
        AmbaSetting setting = new AmbaSetting(payload);
        Logger.w(AmbaConnection.logTag, "Setting: " + setting);
        connection.setting = setting;
        FirmwareManager.getInstance().saveVersion(connection.context, connection.modelId, setting.get_version(), setting.get_local_id());
        connection.commandState = AmbaConnection.AmbaCommandState.Ready;
        Logger.w(AmbaConnection.logTag, "Command State is now Ready");
        // The listener is optional; with null only the state change happens.
        if (listener != null) {
            listener.onResult(true);
        }
    }
}
