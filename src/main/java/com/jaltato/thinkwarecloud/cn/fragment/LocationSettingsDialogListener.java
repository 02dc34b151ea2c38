/*
 * Dialog handler on the car location screen: the first button opens the system location source
 * settings through the fragment's activity, every other button does nothing, and both paths return
 * true.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class LocationSettingsDialogListener implements DialogBase.DialogListener {
	final CarLocationFrag locationFrag;

	LocationSettingsDialogListener(CarLocationFrag carLocationFrag) {
		locationFrag = carLocationFrag;
	}

	public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
		if (index == DialogBase.ButtonIndex.BUTTON_1) {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			locationFrag.mActivity.startActivity(intent);
			return true;
		}
		return true;
	}
}
