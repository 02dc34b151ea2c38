/*
 * Reads the connection's cached device status into the info fragment and shows its micom version,
 * whatever isSuccess reports.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class DeviceStatusCallback implements AmbaResultListener {

    final BlackboxInfoFrag fragment;

    DeviceStatusCallback(BlackboxInfoFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onResult(boolean isSuccess) {
        this.fragment.device = this.fragment.connection.getCachedDeviceStatus();
        // String.valueOf turns the version into display text.
        this.fragment.micomVersionText.setText(String.valueOf(this.fragment.device.micomVersion));
    }
}
