/*
 * Title-bar listener for the live main menu that reacts only to the alarm button. Without a
 * session id it opens the login screen with the extra call=main and request code 104. Otherwise it
 * opens the notification screen with request code 103.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.Intent;
import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.activity.LoginActivity;
import com.jaltato.thinkwarecloud.cn.activity.NotificationActivity;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;

class MainMenuAlarmListener implements TitleBarFrag.TitlebarListener
{
	final MainMenuLiveFrag menuFrag;

	MainMenuAlarmListener(MainMenuLiveFrag menuFrag)
	{
		this.menuFrag = menuFrag;
	}

	@Override
	public void onButton(TitleBarFrag.ButtonIndex index, TitleBarFrag.ButtonType type)
	{
		if (type == TitleBarFrag.ButtonType.ALARM)
		{
			Intent intent;
			RuntimeEnv runtimeEnv = RuntimeEnv.getInstance(DashcamApplication.getContext());
			// An empty or missing session id means the user is not logged in.
			if (TextUtils.isEmpty(runtimeEnv.getSessionId())) {
				intent = new Intent(this.menuFrag.mActivity, LoginActivity.class);
				intent.putExtra("call", "main");
				// Request code 104 lets the activity's result handling tell a login result apart
				// from a notification result, which uses 103.
				this.menuFrag.mActivity.startActivityForResult(intent, 104);
			} else {
				intent = new Intent(this.menuFrag.mActivity, NotificationActivity.class);
				this.menuFrag.mActivity.startActivityForResult(intent, 103);
			}
		}
	}
}
