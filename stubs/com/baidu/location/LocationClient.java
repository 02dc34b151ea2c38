/*
 * Stand-in for the Baidu location SDK's LocationClient: after start() it hands the host's last known fix
 * (GPS provider, else network provider, from Android's LocationManager; coordinates as the host gives them)
 * to the registered listeners on the main looper, and again every scan span (1000 ms or more) while
 * started. Without a fix nothing is delivered, so the app's own timeout takes over.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private final Runnable locate = this::locate;
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.removeCallbacks(locate);
		handler.post(locate);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(locate);
	}

	public boolean isStarted() {
		return started;
	}

	private void locate() {
		Location fix = lastKnownFix();
		if (fix != null) {
			BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude());
			for (BDLocationListener listener : new ArrayList<>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
		if (started && option.scanSpan >= 1000) {
			handler.postDelayed(locate, option.scanSpan);
		}
	}

	private Location lastKnownFix() {
		LocationManager manager = context.getSystemService(LocationManager.class);
		try {
			Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return fix != null ? fix : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			return null;
		}
	}
}
