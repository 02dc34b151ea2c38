/*
 * Chains two device calls: when the earlier call reports back, whatever its result, sends the SSID
 * and password given at construction to the device, with a listener that then advances the guide
 * pager.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class GuideLineHotspotListener implements AmbaResultListener{

	final GuideLineActivity activity;
	final String ssid;
	final String password;
	
	GuideLineHotspotListener(GuideLineActivity activity, String ssid, String password) {
		this.activity = activity;
		this.ssid = ssid;
		this.password = password;
	}
	
	@Override
	public void onResult(boolean result) {
		activity.ambaConnection.infoHotspot(ssid, password, new PageAdvanceListener(this));
	}

}
