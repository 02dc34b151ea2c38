/*
 * Closes the launcher activity when the dialog it listens to is cancelled, for example with the
 * back key.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.DialogInterface;

class LauncherCancelListener implements DialogInterface.OnCancelListener {
	final LauncherActivity activity;

	LauncherCancelListener(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.activity.finish();
	}
}
