/*
 * Stand-in for the Baidu push SDK's PushManager: connects to no push service. startWork binds the app's
 * PushMessageReceiver (the manifest's receiver for PushMessageReceiver.ACTION_BIND) with a channel id, as the
 * service does; deliver() hands it a message, as the service does when the app's server pushes one (the tests'
 * host calls it). Test hook: reset().
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
	private static String channelId;
	private static boolean enabled;

	public static void startWork(Context context, int loginType, String key) {
		enabled = true;
		if (channelId == null) {
			channelId = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
		}
		Intent bind = new Intent(PushMessageReceiver.ACTION_BIND).setPackage(context.getPackageName());
		bind.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, key == null || key.isEmpty() ? 1 : 0);
		bind.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
		context.sendBroadcast(bind);
	}

	public static void resumeWork(Context context) {
		enabled = true;
	}

	public static void stopWork(Context context) {
		enabled = false;
	}

	public static boolean isPushEnabled(Context context) {
		return enabled;
	}

	/** The app's server pushed this message to the bound channel; a stopped push service delivers nothing. */
	public static void deliver(Context context, String message) {
		if (enabled) {
			context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(context.getPackageName())
					.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
		}
	}

	public static void reset() {
		channelId = null;
		enabled = false;
	}
}
