/*
 * Receives Baidu location fixes for the geofence add fragment. When a non-null fix arrives while
 * the fragment is added, it cancels pending message 0 on the fragment's handler. It then draws a
 * default fence at the fix's coordinates and requests the address for that point.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.jaltato.thinkwarecloud.cn.util.LocationUtility;

class GeoFenceLocationListener extends LocationUtility.MyLocationListenner {
    final GeoFenceAddFrag geoFenceAddFrag;

    GeoFenceLocationListener(GeoFenceAddFrag geoFenceAddFrag)
    {
        super();
        this.geoFenceAddFrag = geoFenceAddFrag;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        super.onReceiveLocation(location);
        Log.d("geofence", "onLocationChanged(" + location + ")");

        // Returns early when the fragment is not added, after the base class and the log have
        // already seen the fix.
        if (!geoFenceAddFrag.isAdded()) {
            return;
        }

        if (location != null) {
            geoFenceAddFrag.handler.removeMessages(0);
            LatLng target = new LatLng(location.getLatitude(), location.getLongitude());
            geoFenceAddFrag.drawFence(target, "type_default");
            geoFenceAddFrag.requestAddress(target);
        }
    }
}
