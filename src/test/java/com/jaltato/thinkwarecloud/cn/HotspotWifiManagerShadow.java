package com.jaltato.thinkwarecloud.cn;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/** Robolectric's Wi-Fi with the phone's hotspot state, which it does not model (the app asks isWifiApEnabled). */
@Implements(WifiManager.class)
public class HotspotWifiManagerShadow extends ShadowWifiManager {

	/**
	 * Static, so every WifiManager reports the same hotspot state. It is false until
	 * hotspotOn(true).
	 */
	static boolean apEnabled;

	@Implementation
	protected boolean isWifiApEnabled() {
		return apEnabled;
	}
}
