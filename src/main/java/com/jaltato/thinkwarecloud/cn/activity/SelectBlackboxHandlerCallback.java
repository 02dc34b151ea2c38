/*
 * Handles message 11 on the activity's handler. If the phone hotspot is on, it starts a dashcam
 * search with the activity's connection timeout and removes any further queued message 11.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.os.Handler;
import android.os.Message;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.blackbox.BroadcastManager;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class SelectBlackboxHandlerCallback implements Handler.Callback {
	final SelectBlackboxActivity activity;

	SelectBlackboxHandlerCallback(SelectBlackboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 11) {
			if (Util.isApOn(DashcamApplication.getContext())) {
				Logger.d("KCCHO", "[KCCHO] search request~~~~~~");
				BroadcastManager.getSingleton().request(activity, activity.connectionTimeout);
				// Only after a search request are queued 11 messages removed. While the hotspot is
				// off, they stay queued.
				activity.mHandler.removeMessages(11);
			}
		}

		// Returns false for every message, so the Handler's own handleMessage still runs after
		// this callback.
		return false;
	}
}
