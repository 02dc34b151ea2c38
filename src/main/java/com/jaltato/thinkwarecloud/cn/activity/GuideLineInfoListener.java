/*
 * Takes the SSID and password from array indexes 0 and 1 and sends them to the device when a
 * result arrives; an array shorter than two throws at that point.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class GuideLineInfoListener implements AmbaResultListener{

	final GuideLineActivity activity;
	final String[] ssids;
	
	GuideLineInfoListener(GuideLineActivity activity, String[] ssids) {
		this.activity = activity;
		this.ssids = ssids;
	}
	
	@Override
	public void onResult(boolean result) {
		activity.ambaConnection.infoHotspot(ssids[0], ssids[1], new HotspotPageAdvanceListener(this));
	}

}
