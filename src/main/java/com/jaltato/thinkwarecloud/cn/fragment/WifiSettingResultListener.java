/*
 * Result handler for the Wi-Fi setting screen: on any result, success or not, it hides the
 * progress overlay and reloads the Wi-Fi settings.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class WifiSettingResultListener implements AmbaResultListener {

	final WifiSettingFrag fragment;

	WifiSettingResultListener(WifiSettingFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(boolean isSuccess) {
		this.fragment.hideFullProgress();
		this.fragment.loadWifiSettings();
	}
}
