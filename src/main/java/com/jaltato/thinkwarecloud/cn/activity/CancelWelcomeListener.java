/*
 * When a dialog over the guide screen is cancelled, blanks the stored SSID and password in the
 * shared runtime settings, dismisses the dialog held here, and replaces the guide screen with the
 * welcome screen.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;

class CancelWelcomeListener implements DialogInterface.OnCancelListener {

	final GuideLineActivity activity;
	final MessageDialog dialog;
	
	CancelWelcomeListener(GuideLineActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		RuntimeEnv mRuntimeEnv = RuntimeEnv.getInstance(DashcamApplication.getContext());
		// Stored credentials are blanked before the guide screen is left.
		mRuntimeEnv.setSsid("", "");
		mRuntimeEnv.setSsidPassword("");
		
		this.dialog.dismiss();
		Intent intent = new Intent(activity, WelcomActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

}
