/*
 * Records the push alarm choice from a two-button dialog: button 2 enables it and dismisses,
 * button 1 disables it, shows the next popup and cancels. Any index then passes the current flag
 * to requestSetPushAlram, clears the activity's dialog reference and reports the click handled.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class PushAlarmDialogListener implements DialogBase.DialogListener{

	final MainActivity activity;
	
	PushAlarmDialogListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
		if(index == DialogBase.ButtonIndex.BUTTON_2) {
			activity.pushAlramEnabled = true;
			dialog.dismiss();
		} else if(index == DialogBase.ButtonIndex.BUTTON_1) {
			activity.pushAlramEnabled = false;
			activity.showNextPopup();
			dialog.cancel();
		}
		activity.requestSetPushAlram(activity.pushAlramEnabled);
		activity.messageDialog = null;
		return true;
	}

}
