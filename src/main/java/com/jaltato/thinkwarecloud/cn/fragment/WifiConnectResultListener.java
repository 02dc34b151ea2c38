/*
 * Reacts to a Wi-Fi connect request by hiding the progress and branching on the connection state
 * rather than the result flag. ClientConnected opens the fragment's wifi-changed dialog, Connected
 * pops the screen, and any other state leaves it as it is.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;

class WifiConnectResultListener implements AmbaResultListener {

    final WifiSettingFrag wifiSettingFrag;
    final AmbaConnection connection;

    WifiConnectResultListener(WifiSettingFrag frag, AmbaConnection connection) {
        this.wifiSettingFrag = frag;
        this.connection = connection;
    }

    @Override
    public void onResult(boolean result) {
        // Hidden first, so the progress never outlives the request whichever branch runs.
        wifiSettingFrag.hideFullProgress();
        Enums.AmbaConnectionState state = connection.getConnectionState();
        if (state.equals(Enums.AmbaConnectionState.ClientConnected)) {
            wifiSettingFrag.showWifiChangedDialog();
        } else if (state.equals(Enums.AmbaConnectionState.Connected)) {
            wifiSettingFrag.mActivity.getSupportFragmentManager().popBackStack();
        }
    }
}
