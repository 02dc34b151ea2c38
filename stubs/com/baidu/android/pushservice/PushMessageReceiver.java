/*
 * Stand-in for the Baidu push SDK's PushMessageReceiver: the base of the app's push receiver, declared in the
 * app's manifest. The stand-in PushManager sends it the two broadcasts below; this class hands them to the
 * callbacks that the app's receiver overrides.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	static final String ACTION_BIND = "com.baidu.android.pushservice.standin.BIND";
	static final String ACTION_MESSAGE = "com.baidu.android.pushservice.standin.MESSAGE";
	static final String EXTRA_ERROR_CODE = "error_code";
	static final String EXTRA_CHANNEL_ID = "channel_id";
	static final String EXTRA_MESSAGE = "message";

	/** The push service bound the app: errorCode 0 and the channel id that the app's server pushes to. */
	public abstract void onBind(Context context, int errorCode, String channelId);

	/** A message that the app's server pushed to the channel, as the server wrote it. */
	public abstract void onMessage(Context context, String message);

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (ACTION_BIND.equals(intent.getAction())) {
			onBind(context, intent.getIntExtra(EXTRA_ERROR_CODE, 0), intent.getStringExtra(EXTRA_CHANNEL_ID));
		} else if (ACTION_MESSAGE.equals(intent.getAction())) {
			onMessage(context, intent.getStringExtra(EXTRA_MESSAGE));
		}
	}
}
