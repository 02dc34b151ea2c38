/*
 * Last step of a hotspot registration: whatever the result flag, hides the shared progress dialog
 * and closes the activity held by the owning hotspot handler.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

class FinishActivityListener implements AmbaResultListener{

	final HotspotResultHandler owner;
	
	FinishActivityListener(HotspotResultHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public void onResult(boolean result) {
		ProgressDialogUtility.dismissProgressDialog();
		owner.activity.finish();
	}

}
