/*
 * Answers a user notification prompt on the web settings screen. Button 2 responds with the stored
 * user id, the notification value and true; button 1 responds with the same user id, the value "0"
 * and false. Other buttons send nothing, and every click returns true.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class WebUserNotiDialogListener implements DialogBase.DialogListener {
	final WebSettingFragment webSettingFrag;
	final String userId;
	final String notiValue;

	WebUserNotiDialogListener(WebSettingFragment webSettingFragment, String user_id, String noti_value) {
		webSettingFrag = webSettingFragment;
		userId = user_id;
		notiValue = noti_value;
	}

	public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
		if (index == DialogBase.ButtonIndex.BUTTON_2) {
			String str = this.userId + this.webSettingFrag.seperator + this.notiValue;
			this.webSettingFrag.WebResponseUserNoti(userId, notiValue, true);
		} else if (index == DialogBase.ButtonIndex.BUTTON_1) {
			this.webSettingFrag.WebResponseUserNoti(userId, "0", false);
		}
		return true;
	}
}
