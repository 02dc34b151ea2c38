/*
 * Handles the device's answer to a hotspot save from the add-network screen. A null reply hides
 * progress and closes the screen at once; otherwise the reply bytes are parsed into the activity's
 * hotspot list, and each entry whose SSID and password both equal the entered ones is sent back to
 * the device with its index and an ID built from the device UUID plus the SSID.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

class HotspotResultHandler implements AmbaFile.HotspotResuleListener{

	final NetworkAddActivity activity;
	final String ssid, password;
	
	HotspotResultHandler(NetworkAddActivity activity, String ssid, String password) {
		this.activity = activity;
		this.ssid = ssid;
		this.password = password;
	}
	
	@Override
	public void onHotspotResult(byte[] failResult) {
		if (failResult == null) {
			ProgressDialogUtility.dismissProgressDialog();
			activity.finish();

			return;
		}

		activity.hotspotList = activity.mAmbaConn.getPhoneIdArrayList(failResult);
		boolean matched = false;
		// Every matching entry triggers its own setPhoneId call; the loop does not stop at the
		// first.
		for (int i = 0; i < activity.hotspotList.size(); i++) {
			if (TextUtils.equals(activity.hotspotList.get(i).ssid, ssid)
					&& TextUtils.equals(activity.hotspotList.get(i).password, password)) {
				AmbaConnection.HotspotList info = activity.hotspotList.get(i);
				activity.mAmbaConn.setPhoneId(new FinishActivityListener(this), info.index, info.ssid, info.password, activity.mRuntimeEnv.getDeviceUUID()+ info.ssid);
				Logger.d("JRTEST", "getHotspotList = " + info.toString());
				matched = true;
			}
		}
		// Without a match no completion listener dismisses the progress, so it is done here.
		if (!matched) {
			ProgressDialogUtility.dismissProgressDialog();
		}
	}

}
