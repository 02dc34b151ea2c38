/*
 * Button handler for the driving shocks dialog: the first button pops the activity's fragment back
 * stack and cancels the dialog, and any other button changes nothing.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class DrivingShocksBackDialogListener implements DialogBase.DialogListener {

	final DrivingShocksFrag fragment;

	DrivingShocksBackDialogListener(DrivingShocksFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
		if (index == DialogBase.ButtonIndex.BUTTON_1) {
			this.fragment.mActivity.getSupportFragmentManager().popBackStack();
			dialog.cancel();
		}
		return true;
	}
}
