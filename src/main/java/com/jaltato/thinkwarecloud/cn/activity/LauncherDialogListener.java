/*
 * Handles the two buttons of a launcher dialog. The first continues with the activity's search
 * flow. The second sends the user to get a newer app build and closes the launcher.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.Util;

class LauncherDialogListener implements DialogBase.DialogListener {
	final LauncherActivity activity;

	LauncherDialogListener(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
		if (index == DialogBase.ButtonIndex.BUTTON_1) {
			activity.startSearchFlow();
		} else if (index == DialogBase.ButtonIndex.BUTTON_2) {
			// China: download the apk from the update url, otherwise open the store page
			Intent androidIntent = null;
			String coutryCode = Util.getCountryCode();
			Logger.d("LauncherActivity", "get coutryCode = " + coutryCode);

			// The country check ignores case, so "CN" and "cn" both open the APK URL from
			// resources. Any other code opens the store page for this package through a market
			// URI.
			if (coutryCode.equalsIgnoreCase("cn")) {
				androidIntent =
						new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.updated_china_apk_url)));
			} else {
				androidIntent = new Intent(Intent.ACTION_VIEW);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				androidIntent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
			}

			activity.startActivity(androidIntent);
			// finish runs after startActivity, so the launcher closes behind the download or store
			// screen.
			activity.finish();
		}

		// Returns true for every index, including indexes that neither branch handles.
		return true;
	}
}
