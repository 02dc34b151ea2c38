/*
 * Dispatches clicks by view id to WifiSettingFrag's apply or cancel handler, passing the clicked
 * view along. Views with any other id are ignored.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.view.View;

import com.jaltato.thinkwarecloud.cn.R;

/**
 * Apply and cancel buttons of the Wi-Fi setting screen.
 */
class WifiSettingClickListener implements View.OnClickListener {
	final WifiSettingFrag fragment;

	WifiSettingClickListener(WifiSettingFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_apply) {
			fragment.onApplyClicked(v);
		} else if (v.getId() == R.id.btn_cancel) {
			fragment.onCancelClicked(v);
		}
	}
}
