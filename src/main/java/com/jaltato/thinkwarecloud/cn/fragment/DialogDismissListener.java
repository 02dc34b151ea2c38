/*
 * Cancel listener that responds to a dialog being cancelled by dismissing that same dialog.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnCancelListener {
	final CarLocationFrag locationFrag;

	DialogDismissListener(CarLocationFrag carLocationFrag) {
		locationFrag = carLocationFrag;
	}

	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
