/*
 * Moves the geofence to wherever the user taps on the Baidu map, either a plain point or a point
 * of interest. The fence is redrawn there at the current zoom, and an address lookup is then
 * requested for the same position.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class GeoFenceAddMapClickListener implements BaiduMap.OnMapClickListener {

    final GeoFenceAddFrag fragment;

    GeoFenceAddMapClickListener(GeoFenceAddFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onMapClick(LatLng latLng) {

        this.fragment.drawFence(latLng, "type_no_change_zoom"); // Zoom Level 유지
        this.fragment.requestAddress(latLng);
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {

        this.fragment.drawFence(mapPoi.getPosition(), "type_no_change_zoom"); // Zoom Level 유지
        this.fragment.requestAddress(mapPoi.getPosition());

        // Returns false after moving the fence to the POI's position.
        return false;
    }
}
