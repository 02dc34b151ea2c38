/*
 * Button handler for the map setting dialog: the second button asks the fragment to delete, and
 * any other button does nothing.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class MapSettingDialogListener implements DialogBase.DialogListener {
	
	final MapSettingFrag fragment;
	
	MapSettingDialogListener(MapSettingFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
		
		if (index == DialogBase.ButtonIndex.BUTTON_2) {
			fragment.requestDelete();
		}
		
		return true;
	}
}
