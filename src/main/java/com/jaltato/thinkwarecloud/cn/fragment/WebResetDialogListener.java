/*
 * Confirmation handler for the web settings reset dialog: only the second button resets the web
 * settings and sets the fragment's bListPage flag, and every click returns true.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class WebResetDialogListener implements DialogBase.DialogListener {
	final WebSettingTitlebarListener settingListener;

	WebResetDialogListener(WebSettingTitlebarListener listener) {
		settingListener = listener;
	}

	public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
		if (index != DialogBase.ButtonIndex.BUTTON_1 && index == DialogBase.ButtonIndex.BUTTON_2) {
			settingListener.webSettingFrag.WebReset();
			settingListener.webSettingFrag.bListPage = true;
		}
		return true;
	}
}
