/*
 * Handles the web settings screen's title bar buttons. The left back button delegates to the
 * fragment's back handling. The right refresh button opens a reset confirmation dialog, whose
 * answer goes to a reset dialog listener that holds this object.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class WebSettingTitlebarListener implements TitleBarFrag.TitlebarListener {
	final WebSettingFragment webSettingFrag;

	WebSettingTitlebarListener(WebSettingFragment webSettingFragment) {
		webSettingFrag = webSettingFragment;
	}

	public void onButton(TitleBarFrag.ButtonIndex index, TitleBarFrag.ButtonType type) {
		Logger.i("SETTING WEB", "mTitlebarListener onButton()");
		if (index == TitleBarFrag.ButtonIndex.LEFT && type == TitleBarFrag.ButtonType.BACK) {
			Logger.i("SETTING WEB", "mTitlebarListener onButton(): " + webSettingFrag.bListPage);
			webSettingFrag.onWebSettingBackPressed();
		}
		if (index == TitleBarFrag.ButtonIndex.RIGHT_RIGHT && type == TitleBarFrag.ButtonType.REFRESH) {
			// Button 1 is labelled cancel and button 2 confirm, matching the reset listener, which
			// acts only on button 2.
			MessageDialog dialog = new MessageDialog(webSettingFrag.mActivity);
			dialog.setTitle(R.string.common_reset_setting);
			dialog.setMainText(R.string.msg_config_reset_confirm);
			dialog.setSubCenterText(R.string.msg_config_reset_confirm_2);
			dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_cancel);
			dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.btn_confirm);
			dialog.setListener(new WebResetDialogListener(this));
			dialog.show();
		}
	}
}
