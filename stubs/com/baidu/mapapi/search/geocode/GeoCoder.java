/*
 * Stand-in for the Baidu search SDK's GeoCoder: reverse geocoding without an address service; the address
 * is the point's coordinates ("lat, lng" with six decimals), answered later on the main looper.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(String.format(Locale.US, "%.6f, %.6f",
				option.location.latitude, option.location.longitude));
		handler.post(() -> {
			if (listener != null) {
				listener.onGetReverseGeoCodeResult(result);
			}
		});
	}
}
