/*
 * Completion callback for the GPS info screen's request: it hides the full-screen progress
 * indicator whatever the boolean result is.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class GpsInfoResultListener implements AmbaResultListener {
	final GpsInfoFrag gpsInfoFrag;

	GpsInfoResultListener(GpsInfoFrag caller) {
		gpsInfoFrag = caller;
	}

	public void onResult(boolean result) {
		gpsInfoFrag.hideFullProgress();
	}
}
