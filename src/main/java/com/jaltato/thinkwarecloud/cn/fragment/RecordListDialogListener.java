package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

/**
 * Set closing dialog listener.
 */
class RecordListDialogListener implements DialogBase.DialogListener {
	final RecordListFrag fragment;
	
	/**
	 * New RecordListDialogListener instance.
	 * @param frag Fragment that uses this listener.
	 */
	RecordListDialogListener(RecordListFrag frag) {
		fragment = frag;
	}
	
	@Override
	public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex which) {
		if (which == DialogBase.ButtonIndex.BUTTON_1) {
			fragment.mActivity.getSupportFragmentManager().popBackStack();
			dialog.dismiss();
		}
		return true;
	}
}
