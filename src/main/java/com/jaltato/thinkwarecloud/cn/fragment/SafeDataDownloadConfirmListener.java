/*
 * Confirm dialog for the safety-data download. BUTTON_2 starts the download on
 * CustomerSupportFrag, any other button does nothing, and each click returns true.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class SafeDataDownloadConfirmListener implements DialogBase.DialogListener {
	final CustomerSupportFrag customerSupportFrag;

	SafeDataDownloadConfirmListener(CustomerSupportFrag customerSupportFragment) {
		customerSupportFrag = customerSupportFragment;
	}

	public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
		if (index == DialogBase.ButtonIndex.BUTTON_2) {
			customerSupportFrag.startSafeDataDownload();
		}
		return true;
	}
}
