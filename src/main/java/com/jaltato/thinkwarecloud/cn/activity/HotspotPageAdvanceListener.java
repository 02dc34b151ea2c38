/*
 * After a device call, hides the progress dialog and moves the guide pager one page forward with
 * animation, incrementing the shared currentPage field before setCurrentItem reads it.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

class HotspotPageAdvanceListener implements AmbaResultListener{

	final GuideLineInfoListener owner;
	
	HotspotPageAdvanceListener(GuideLineInfoListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onResult(boolean result) {
		ProgressDialogUtility.dismissProgressDialog();
		owner.activity.viewPager.setCurrentItem(++owner.activity.currentPage, true);
	}

}
