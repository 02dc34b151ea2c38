/*
 * Confirm dialog after a Wi-Fi setting change. BUTTON_1 restarts the dashcam's Wi-Fi through the
 * shared AmbaConnection, handing restartWifi a DisconnectListener built from this listener and
 * that connection.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class WifiChangedConfirmListener implements DialogBase.DialogListener {
	
	final WifiSettingFrag fragment;

	WifiChangedConfirmListener(WifiSettingFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
		
		if (index == DialogBase.ButtonIndex.BUTTON_1) {
			
			AmbaConnection connection = AmbaConnection.getInstance();
			connection.restartWifi(new DisconnectListener(this, connection));
		}
		
		// Other buttons do nothing, and true is returned for each.
		return true;
	}
}
