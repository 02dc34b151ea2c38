/*
 * When a GPS status request completes, hides the progress overlay and enables the fragment's time
 * controls only while the cached GPS state is not Connected.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaRemoteStatus;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class GpsStatusListener implements AmbaResultListener {

    final SystemSettingFrag fragment;
    final AmbaConnection connection;

    GpsStatusListener(SystemSettingFrag frag, AmbaConnection conn) {
        fragment = frag;
        connection = conn;
    }

    @Override
    public void onResult(boolean b) {
        fragment.hideFullProgress();
        // Reads the cached status rather than b, so this runs whether or not the request
        // succeeded; a null cache leaves the controls unchanged.
        AmbaRemoteStatus.Gps gpsInfo = connection.getCachedGpsStatus();

        if (gpsInfo == null) {
            Logger.w("SystemSettingFrag", "No Recent GPS Info");
            return;
        }
        Logger.v("SystemSettingFrag", "Gps connection=" + gpsInfo.connection);
        // A Connected GPS disables manual time editing, and any other state enables it.
        boolean enabled = (gpsInfo.connection != AmbaRemoteStatus.Gps.Connection.Connected);
        fragment.setTimeControlsEnabled(enabled);
    }
}
