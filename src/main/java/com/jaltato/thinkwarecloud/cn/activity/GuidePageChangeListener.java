/*
 * Records each selected guide page on the activity and runs per-page setup. Page 1 turns Wi-Fi on
 * and asks for location when placement info is off; page 2 feeds the hotspot SSID and password to
 * the adapter when it does not hold three pages; page 3, and page 2 with three pages, fall through
 * to the shared tail that hides the next button and starts the hotspot animation. Page 0 and any
 * other page do nothing more.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.util.LocationUtility;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

	final GuideLineActivity activity;
	
	GuidePageChangeListener(GuideLineActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentPage = position;
		if (activity.currentPage == 1) {
			Util.setWifiEnable(activity, true);
			if (!LocationUtility.isPlacementInfoOn()) {
				activity.showGpsDialog();
				return;
			} else {
				return;
			}
		} else if (activity.currentPage == 2) {
			if (activity.adapter.getCount() != 3) {
				String[] ssidInfo = activity.getHotspotInfoParts();

				if (ssidInfo != null) {
					// Only a two-part result is used; a null or other-length result leaves the
					// adapter unchanged.
					if (ssidInfo.length == 2) {
						if (com.jaltato.thinkwarecloud.cn.util.Util.checkContainSpecialCharacters(ssidInfo)) {
							ProgressDialogUtility.dismissProgressDialog();

							Util.showToast(DashcamApplication.getContext(),
									activity.getResources().getString(R.string.str_do_not_contain_comma));

							return;
						}

						activity.adapter.setSSID(ssidInfo[0]);
						activity.adapter.setPassword(ssidInfo[1]);
					}
				}

				return;
			}
		} else if (activity.currentPage == 3) {
			Intent mIntent = activity.getIntent();
			
			if (mIntent != null && !TextUtils.isEmpty(mIntent.getStringExtra(MainActivity.INTENT_VIEWPAGER_KEY))) {
				activity.indicator.onPageSelected(1);
			}
		} else {
			return;
		}

		activity.nextButtonLayout.setVisibility(View.GONE);
		// Message 0 is queued on the activity handler 2000 ms after the button is hidden.
		Message nextButtonShowMessage = activity.mHandler.obtainMessage(0);
		activity.mHandler.sendMessageDelayed(nextButtonShowMessage, 2000);

		activity.adapter.startHotspotAnim();
	}

}
