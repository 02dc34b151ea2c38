/*
 * Last link of the guide hotspot chain: hides the progress dialog and moves the pager forward one
 * page, pre-incrementing currentPage so its new value is the page requested.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

class PageAdvanceListener implements AmbaResultListener{

	final GuideLineHotspotListener owner;
	
	PageAdvanceListener(GuideLineHotspotListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onResult(boolean result) {
		ProgressDialogUtility.dismissProgressDialog();
		owner.activity.viewPager.setCurrentItem(++owner.activity.currentPage, true);
	}

}
