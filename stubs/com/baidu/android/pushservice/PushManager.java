/*
 * Stand-in for the Baidu push SDK's PushManager: connects to no push service; records the calls the app
 * makes. Test hooks: getCalls() ("startWork", "resumeWork", "stopWork" in call order), getApiKey(), reset().
 */
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushManager {
	private static final List<String> calls = new ArrayList<>();
	private static String apiKey;
	private static boolean enabled;

	public static void startWork(Context context, int loginType, String key) {
		calls.add("startWork");
		apiKey = key;
		enabled = true;
	}

	public static void resumeWork(Context context) {
		calls.add("resumeWork");
		enabled = true;
	}

	public static void stopWork(Context context) {
		calls.add("stopWork");
		enabled = false;
	}

	public static boolean isPushEnabled(Context context) {
		return enabled;
	}

	public static List<String> getCalls() {
		return Collections.unmodifiableList(calls);
	}

	public static String getApiKey() {
		return apiKey;
	}

	public static void reset() {
		calls.clear();
		apiKey = null;
		enabled = false;
	}
}
