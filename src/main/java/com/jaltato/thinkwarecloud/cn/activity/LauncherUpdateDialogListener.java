/*
 * Handles an update prompt from the launcher. The second button opens a place to get a newer build
 * and closes the launcher; every other button only returns true.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.Util;

class LauncherUpdateDialogListener implements DialogBase.DialogListener {
	final LauncherActivity activity;

	LauncherUpdateDialogListener(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
		if (index == DialogBase.ButtonIndex.BUTTON_2) {
			// 외국인 경우 구글플레이로 업데이트 방향
			// 중국인 경우 업데이트 url로 직접 다운로드
			Intent androidIntent = null;
			String coutryCode = Util.getCountryCode();
			Logger.d("LauncherActivity", "get coutryCode = " + coutryCode);

			// "cn" is compared ignoring case. The store branch builds a market URI from the
			// package name and sets the CLEAR_TOP, NEW_TASK and SINGLE_TOP flags.
			if (coutryCode.equalsIgnoreCase("cn")) {
				androidIntent =
						new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.updated_china_apk_url)));
			} else {
				androidIntent = new Intent(Intent.ACTION_VIEW);
				androidIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				androidIntent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
			}

			activity.startActivity(androidIntent);
			// The launcher is closed only after the download or store intent has been started.
			activity.finish();
		}

		return true;
	}
}
