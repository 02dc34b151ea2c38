/*
 * Handler that stops Baidu location updates when it receives message 0 while the geofence fragment
 * is still attached.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.os.Handler;
import android.os.Message;

import com.jaltato.thinkwarecloud.cn.util.LocationUtility;

class GeoFenceLocationHandler extends Handler {
    final GeoFenceAddFrag geoFenceAddFrag;

    GeoFenceLocationHandler(GeoFenceAddFrag geoFenceAddFrag)
    {
        super();
        this.geoFenceAddFrag = geoFenceAddFrag;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // GeoFenceLocationListener removes message 0 from the fragment's handler when a fix
        // arrives, so in that case this stop is not reached through that message.
        if (msg.what == 0 && !geoFenceAddFrag.isDetached()) {
            LocationUtility.stopBaiduLocation();

        }
    }
}
