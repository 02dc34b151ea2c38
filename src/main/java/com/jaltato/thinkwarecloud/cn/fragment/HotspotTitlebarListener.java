/*
 * Title bar handler for the hotspot settings screen: BACK pops the fragment back stack, ADD starts
 * NetworkAddActivity, and other button types are ignored.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.jaltato.thinkwarecloud.cn.activity.NetworkAddActivity;

class HotspotTitlebarListener implements TitleBarFrag.TitlebarListener {
	final HotspotSettingFrag hotspotSettingFrag;

	HotspotTitlebarListener(HotspotSettingFrag hotspotSettingFrag) {
		this.hotspotSettingFrag = hotspotSettingFrag;
	}

	public void onButton(TitleBarFrag.ButtonIndex index, TitleBarFrag.ButtonType type) {
		if (type == TitleBarFrag.ButtonType.BACK) {
			FragmentActivity mActivity=hotspotSettingFrag.mActivity;
			// A null activity, or an exception from popBackStack, leaves the screen unchanged.
			if (mActivity != null) {
				try {
					mActivity.getSupportFragmentManager().popBackStack();
				} catch (Exception e) {
				}
			}
		}else if(type == TitleBarFrag.ButtonType.ADD){
			Intent intent = new Intent(hotspotSettingFrag.mActivity,NetworkAddActivity.class);
			hotspotSettingFrag.mActivity.startActivity(intent);
		}
	}
}
