/*
 * Handles the hotspot info screen's title bar. A back press closes the screen only when both the
 * name and password fields hold text; otherwise it shows a toast asking for both and stays. Other
 * button types are ignored.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.Util;

class HotspotInfoTitlebarListener implements TitleBarFrag.TitlebarListener {
	final HotspotInfoFrag hotspotInfoFrag;

	HotspotInfoTitlebarListener(HotspotInfoFrag hotspotInfoFrag) {
		this.hotspotInfoFrag = hotspotInfoFrag;
	}

	public void onButton(TitleBarFrag.ButtonIndex index, TitleBarFrag.ButtonType type) {
		if (type == TitleBarFrag.ButtonType.BACK) {
			if (TextUtils.isEmpty(hotspotInfoFrag.nameEdit.getText().toString())
					|| TextUtils.isEmpty(hotspotInfoFrag.passwordEdit.getText().toString())) {
				Util.showToast(DashcamApplication.getContext(),hotspotInfoFrag.getString(R.string.event_network_id_password_input));
				return;
			}
			FragmentActivity mActivity=hotspotInfoFrag.mActivity;
			if (mActivity != null) {
				// Any exception from the pop is swallowed, so a failed pop leaves the screen in
				// place without reporting an error.
				try {
					mActivity.getSupportFragmentManager().popBackStack();
				} catch (Exception e) {
				}
			}
		}
	}
}
