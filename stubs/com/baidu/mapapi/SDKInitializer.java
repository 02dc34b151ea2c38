/* Stand-in for the Baidu map SDK's SDKInitializer: records that the app initialised the map SDK. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static boolean initialized;

	public static void initialize(Context context) {
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}
}
