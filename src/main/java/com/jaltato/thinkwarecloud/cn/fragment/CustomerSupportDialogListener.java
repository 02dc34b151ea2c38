/*
 * Dialog listener for the customer-support screen that runs a supplied cancel action when the
 * first button is pressed. It returns true for every button.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class CustomerSupportDialogListener implements DialogBase.DialogListener
{
	final CustomerSupportFrag fragment;
	final Runnable cancelAction;

	CustomerSupportDialogListener(CustomerSupportFrag fragment, Runnable cancelAction)
	{
		this.fragment = fragment;
		this.cancelAction = cancelAction;
	}

	@Override
	public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index)
	{
		final  String TAG = "CustomerSupportFrag";
		if (index == DialogBase.ButtonIndex.BUTTON_1)
		{
			Logger.v(TAG, "ProgressDialog.onButtonClick cancel");
			// The action is supplied by the caller through the constructor.
			cancelAction.run();
		}
		return true;
	}
}
