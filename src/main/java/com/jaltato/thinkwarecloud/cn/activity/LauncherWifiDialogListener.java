/*
 * Handles a Wi-Fi prompt: the second button opens the system Wi-Fi settings for a result, and any
 * other button goes straight on to the main activity.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.app.Dialog;
import android.content.Intent;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class LauncherWifiDialogListener implements DialogBase.DialogListener {
	final LauncherActivity activity;

	LauncherWifiDialogListener(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
		if (index == DialogBase.ButtonIndex.BUTTON_2) {
			Intent wifiIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
			// The settings result comes back to the launcher's onActivityResult under this request
			// code.
			activity.startActivityForResult(wifiIntent, 45067);
		} else {
			activity.startMainActivity();
		}

		return true;
	}
}
