/*
 * Translates clicks on the title bar's views into a button index and type, and forwards them to
 * the title bar fragment's listener.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.view.View;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.Util;

class TitleBarClickListener implements View.OnClickListener {
	final TitleBarFrag titleBarFrag;

	TitleBarClickListener(TitleBarFrag titleBarFrag) {
		this.titleBarFrag = titleBarFrag;
	}

	public void onClick(View v) {
		// Runs before the listener check, so it happens on every click even when no listener is
		// set.
		Util.updateUIEvent();
		if (titleBarFrag.listener != null) {
			TitleBarFrag.ButtonIndex index;
			TitleBarFrag.ButtonType type;
			switch (v.getId()) {
				case R.id.btn_titlebar_left:
					index = TitleBarFrag.ButtonIndex.LEFT;
					// The three configurable buttons read their types from buttonTypes slots 0, 1
					// and 2 in order, while the badge button is fixed to ALARM.
					type = titleBarFrag.buttonTypes[0];
					break;
				case R.id.btn_titlebar_right1:
					index = TitleBarFrag.ButtonIndex.RIGHT_LEFT;
					type = titleBarFrag.buttonTypes[1];
					break;
				case R.id.btn_titlebar_right2:
					index = TitleBarFrag.ButtonIndex.RIGHT_RIGHT;
					type = titleBarFrag.buttonTypes[2];
					break;
				case R.id.btn_titlebar_right_badge:
					index = TitleBarFrag.ButtonIndex.RIGHT_RIGHT_BADGE;
					type = TitleBarFrag.ButtonType.ALARM;
					break;
				default:
					// Clicks on any other view are not forwarded.
					return;
			}
			titleBarFrag.listener.onButton(index, type);
		}
	}
}
