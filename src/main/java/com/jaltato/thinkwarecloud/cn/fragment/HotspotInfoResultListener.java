/*
 * Completion callback for the hotspot info screen: whatever the result, it sets the fragment's
 * skipSave flag and then pops the back stack. The flag is set first, so it is already true before
 * the pop is requested.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class HotspotInfoResultListener implements AmbaResultListener {
	final HotspotInfoFrag hotspotInfoFrag;

	HotspotInfoResultListener(HotspotInfoFrag hotspotInfoFrag) {
		this.hotspotInfoFrag = hotspotInfoFrag;
	}

	public void onResult(boolean success) {
		hotspotInfoFrag.skipSave = true;
		hotspotInfoFrag.mActivity.getSupportFragmentManager().popBackStack();
	}
}
