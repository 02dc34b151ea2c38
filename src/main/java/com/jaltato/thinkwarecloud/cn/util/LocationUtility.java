package com.jaltato.thinkwarecloud.cn.util;

import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jaltato.thinkwarecloud.cn.DashcamApplication;

public class LocationUtility {

	/** The name of the provider -- GPS */
	public static final String PROVIDER_NAME_GPS = LocationManager.GPS_PROVIDER;

	/** The name of the provider -- NETWORK */
	public static final String PROVIDER_NAME_NETWORK = LocationManager.NETWORK_PROVIDER;

	private static final String TAG = LocationUtility.class.getSimpleName();

	/**
	 * Null whenever no location client is running; every start and stop path keeps this true.
	 */
	private static LocationClient locationClient;

	private static MyLocationListenner locationListener = new MyLocationListenner();

	/**
	 * Checks if placement info could be got.
	 * 
	 * @return <code>true</code> if GPS or Wi-Fi is enabled, <code>false</code>
	 *         otherwise.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isPlacementInfoOn() {
		String str = Settings.Secure.getString(DashcamApplication.getContext().getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		// LOCATION_PROVIDERS_ALLOWED is a comma-separated list of enabled providers, e.g.
		// "gps,network".
		return str.contains(PROVIDER_NAME_GPS) || str.contains(PROVIDER_NAME_NETWORK);
	}

	/**
	 * Requests placement info once.
	 * 
	 * @param listener
	 *            Listener to deal with event.
	 * @return <code>true</code> if the location client was already running,
	 *         <code>false</code> if it had to be started.
	 */
	public static boolean requestUpdateLocation(MyLocationListenner listener) {
		Log.d(TAG, "requestUpdateLocation(" + listener + ")");
		boolean result = true;
		// Moves the registration to the new listener only if a client is already running;
		// otherwise the new client registers it on start.
		if (locationClient != null && locationListener != listener) {
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.registerLocationListener(listener);
		}
		locationListener = listener;
		if (locationClient == null) {
			startBaiduLocation();
			result = false;
		}

		return result;
	}

	/**
	 * Starts updating placement information.
	 */
	public static void startBaiduLocation() {
		Log.d(TAG, "startBaiduLocation()");
		// requestUpdateLocation calls this only when no client exists.
		locationClient = new LocationClient(DashcamApplication.getContext());
		locationClient.registerLocationListener(locationListener);

		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		locationClient.setLocOption(option);

		locationClient.start();
	}

	public static void stopBaiduLocation() {
		Log.d(TAG, "stopBaiduLocation()");
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
			// Cleared so the next request builds a fresh client.
			locationClient = null;
		}
	}

	public static class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			//Receive Location
            if (location == null)  
                return;  
            // Stops and drops the client after the first non-null fix, making each request
            // one-shot; the next request starts a new client.
            if (locationClient != null && locationClient.isStarted()){
            	locationClient.unRegisterLocationListener(locationListener);
				locationClient.stop();
				locationClient = null;
            }
		}

		@SuppressWarnings("deprecation")
		public void onReceivePoi(BDLocation location) {
		}
	}
}
