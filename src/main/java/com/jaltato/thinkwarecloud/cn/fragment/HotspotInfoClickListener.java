/*
 * Handles a hotspot row's edit button by opening HotspotInfoFrag with the row's index, SSID and
 * password packed into its arguments.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.jaltato.thinkwarecloud.cn.adapter.PrefListAdapter;

class HotspotInfoClickListener implements PrefListAdapter.HotspotInfoListener {
	final HotspotSettingFrag hotspotSettingFrag;

	HotspotInfoClickListener(HotspotSettingFrag fragment) {
		hotspotSettingFrag = fragment;
	}

	/**
	 * 热点设置详情界面
	 */
	public void onHotspotInfoClicked(int idx, String ssid, String password) {
		// Logs only the index and SSID; the password is passed on but not logged.
		Log.d("HotspotSettingFrag", "CHECK IDNEX = " + idx + " SSID = " + ssid);
		Bundle args = new Bundle();
		args.putInt("key_hotspot_index", idx);
		args.putString("key_hotspot_ssid", ssid);
		args.putString("key_hotspot_password", password);
		Fragment fragment = new HotspotInfoFrag();
		fragment.setArguments(args);
		// Arguments are set before the fragment is stacked, because a fragment's arguments cannot
		// be replaced once its state is saved.
		hotspotSettingFrag.mActivity.stackFragment(fragment);
	}
}
