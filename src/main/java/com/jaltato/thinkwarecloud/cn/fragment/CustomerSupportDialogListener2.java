/*
 * Button handler for the customer support dialog: the first button dismisses the dialog, other
 * buttons do nothing here, and every click returns true.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class CustomerSupportDialogListener2 implements DialogBase.DialogListener {
	final CustomerSupportFrag customerSupportFrag;

	CustomerSupportDialogListener2(CustomerSupportFrag customerSupportFrag) {
		this.customerSupportFrag = customerSupportFrag;
	}

	public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
		switch (index) {
			case BUTTON_1:
				dialog.dismiss();
				break;
		}
		return true;
	}
}
