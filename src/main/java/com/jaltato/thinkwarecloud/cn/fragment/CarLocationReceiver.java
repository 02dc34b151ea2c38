/*
 * Receives a location fix from the location SDK and logs it. When the owning fragment is still
 * attached, it stores the fix as the fragment's current coordinates and asks the fragment to
 * redraw the map for the tag given at construction.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.jaltato.thinkwarecloud.cn.util.LocationUtility;

class CarLocationReceiver extends LocationUtility.MyLocationListenner {
	final CarLocationFrag locationFrag;
	final String requestTag;

	CarLocationReceiver(CarLocationFrag carLocationFrag, String tag) {
		locationFrag = carLocationFrag;
		requestTag = tag;
	}

	public void onReceiveLocation(BDLocation bdLocation) {
		super.onReceiveLocation(bdLocation);
		StringBuilder message = new StringBuilder().append("requestUpdateLocation(");
		// bdLocation may still be null here; it is checked below.
		String locationText = String.valueOf(bdLocation);
		Log.d("CarLocationFrag", message.append(locationText).append(")").toString());
		if (locationFrag.isAdded() && bdLocation != null) {
			// Clears any queued message with code 0 from the fragment's handler before the new
			// coordinates are applied.
			locationFrag.handler.removeMessages(0);
			locationFrag.currentLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
			locationFrag.updateMapView(requestTag);
		}
	}
}
