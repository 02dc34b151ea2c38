/*
 * Keeps a sorted list of nearby access points for a listener by scanning periodically and reacting
 * to Wi-Fi broadcasts. forceScan or resumeScan registers a receiver on the shared intent filter,
 * and that receiver routes every broadcast to handleIntent; pauseScan unregisters it and stops
 * scanning. Wi-Fi state changes start or stop the ScanHandler loop. Scan results are turned into
 * filtered AccessPoint lists, and connectivity and RSSI broadcasts refresh the cached WifiInfo and
 * NetworkInfo. That cached pair is applied to each new list, which marks the connected network.
 */
package com.jaltato.thinkwarecloud.cn.apmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.apmanager.listener.IAPActionListener;
import com.jaltato.thinkwarecloud.cn.common.NetworkUtils;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class WiFiAPManager
{
	private static final String TAG = "WiFiAPManager";
	/**
	 * Delay between successive startScan calls while the scan loop is running.
	 */
	private static final int SCAN_INTERVAL_MILLIS = 3000;
	
	private Context appContext;
	private WifiManager wifiManager;
	private IntentFilter intentFilter;
	private ScanHandler scanHandler;
	/**
	 * Cached connection state shared between handleIntent, updateConnectionInfo and
	 * scanAccessPoints; forceScan and handleWifiState clear it.
	 */
	private NetworkInfo lastNetworkInfo;
	private WifiInfo connectionInfo;
	private BroadcastReceiver receiver;
	private IAPActionListener listener;
	/**
	 * Together with receiver == null, this lets pauseScan unregister only once.
	 */
	private boolean scanPaused;
	
	public WiFiAPManager(Context context)
	{
		this.appContext = context.getApplicationContext();
		
		this.intentFilter = new IntentFilter();
		this.intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		this.intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		this.intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
		this.intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		this.intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		this.intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		
		this.scanHandler = new ScanHandler();
		this.wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	}
	
	/**
	 * Builds the list from WifiManager's latest scan results, so the order is the order defined by
	 * AccessPoint.compareTo.
	 */
	private static List<AccessPoint> scanAccessPoints(Context context, WifiManager wifiManager, WifiInfo wifiInfo, NetworkInfo networkInfo) {
		ArrayList<AccessPoint> accessPoints = new ArrayList<AccessPoint>();
		
		List<ScanResult> results = wifiManager.getScanResults();
		if (results != null) {
			for(ScanResult result : results) {
				if (result.SSID != null && result.SSID.length() != 0) {
					// Only SSIDs containing a fixed app string resource are kept, and ad-hoc
					// ([IBSS]) networks are skipped.
					if (result.SSID.contains(context.getString(R.string.common_thinkware_))) {
						if (result.capabilities.contains("[IBSS]")) {
							continue;
						}
						
						AccessPoint accessPoint = new AccessPoint(result);
						// The live connection is attached only when both pieces are known, so the
						// connected AP sorts first.
						if (wifiInfo != null && networkInfo != null) {
							accessPoint.update(wifiInfo, networkInfo);
						}
						
						// Scan results with the same SSID, frequency and BSSID collapse into the
						// first one seen.
						if (!isDuplicate(accessPoints, accessPoint)) {
							accessPoints.add(accessPoint);
						}
					}
				}
			}
		}
		
		Collections.sort(accessPoints);
		return accessPoints;
	}
	
	private static boolean isDuplicate(ArrayList<AccessPoint> accessPoints, AccessPoint compareAccessPoint) {
		try {
			for (AccessPoint accessPoint : accessPoints) {
				if (accessPoint.isSameAp(compareAccessPoint)) {
					Log.d(TAG, "duplicated ssid: " + compareAccessPoint.getSsid());
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * For disabling, enabling and disabled states the listener gets a null list; an unknown state
	 * produces no callback.
	 */
	private void notifyAccessPointsUpdated() {
		int wifiState = this.wifiManager.getWifiState();
		switch (wifiState) {
		case WifiManager.WIFI_STATE_DISABLING:
			if (listener != null) {
				listener.onUpdatedAccessPoints(wifiState, null);
			}
			break;
		case WifiManager.WIFI_STATE_ENABLING:
			if (listener != null) {
				listener.onUpdatedAccessPoints(wifiState, null);
			}
			break;
		case WifiManager.WIFI_STATE_DISABLED:
			if (listener != null) {
				listener.onUpdatedAccessPoints(wifiState, null);
			}
			break;
		case WifiManager.WIFI_STATE_ENABLED:
			@SuppressWarnings("unchecked")
			Collection<AccessPoint> accessPoints = scanAccessPoints(appContext, wifiManager, connectionInfo, lastNetworkInfo);
			// A null list means no matching AP was scanned at all, while an empty list means all
			// matching APs were filtered out.
			if (accessPoints.size() == 0) {
				if (listener != null) {
					listener.onUpdatedAccessPoints(wifiState, null);
				}
				break;
			}
			ArrayList<AccessPoint> resultAccessPoints = new ArrayList<AccessPoint>();
			for (AccessPoint accessPoint : accessPoints) {
				// Drops entries without a signal reading and EAP networks.
				if (accessPoint.getLevel() != -1 && accessPoint.getSecurity() != AccessPoint.SECURITY_EAP) {
					resultAccessPoints.add(accessPoint);
				}
			}
			if (listener != null) {
				listener.onUpdatedAccessPoints(wifiState, resultAccessPoints);
			}
			break;
		}
		
	}
	
	/**
	 * ENABLED starts the scan loop and returns early. Every other state clears the cached
	 * connection and stops scanning, but only ENABLING and DISABLED notify the listener.
	 */
	private void handleWifiState(int state)
	{
		switch (state) {
		case WifiManager.WIFI_STATE_ENABLED:
			scanHandler.startScanning();
			return;
		case WifiManager.WIFI_STATE_ENABLING:
			if(listener != null)
				listener.onUpdatedAccessPoints(state, null);
			break;
		case WifiManager.WIFI_STATE_DISABLED:
			if(listener != null)
				listener.onUpdatedAccessPoints(state, null);
			break;
		}
		
		connectionInfo = null;
		lastNetworkInfo = null;
		scanHandler.stopScanning();
	}
	
	void handleIntent(Intent intent) {
		String action = intent.getAction();
		NetworkInfo networkInfo = null;
		
		switch (action) {
		case WifiManager.WIFI_STATE_CHANGED_ACTION:
		{
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			
			handleWifiState(wifiState);
		}
			break;
		case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
			notifyAccessPointsUpdated();
			break;
		case WifiManager.NETWORK_STATE_CHANGED_ACTION:
			// Only cached here; it reaches the listener on the next connectivity, RSSI or
			// scan-result broadcast.
			lastNetworkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			break;
		case ConnectivityManager.CONNECTIVITY_ACTION:
			// Connectivity changes are ignored unless Wi-Fi is the connected type.
			int connectedType = NetworkUtils.getConnectivityConnected(appContext);
			if (connectedType != ConnectivityManager.TYPE_WIFI) {
				break;
			}
			notifyAccessPointsUpdated();
			networkInfo = lastNetworkInfo;
			// fall through: refresh the connection info as well
		case WifiManager.RSSI_CHANGED_ACTION:
		{
			// RSSI broadcasts arrive with networkInfo null, so the cached lastNetworkInfo is kept
			// and only the WifiInfo refreshes.
			updateConnectionInfo(networkInfo);
		}
			break;
		}
		
	}

	/**
	 * Scanning pauses while an IP address is being obtained and runs otherwise. When Wi-Fi is off
	 * it stops and returns before notifying the listener.
	 */
	private void updateConnectionInfo(NetworkInfo networkInfo) {
		if (!wifiManager.isWifiEnabled()) {
			scanHandler.stopScanning();
			return;
		} else {
			if (networkInfo != null && networkInfo.getDetailedState() == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
				scanHandler.stopScanning();
			} else {
				scanHandler.startScanning();
			}
		}
		connectionInfo = wifiManager.getConnectionInfo();
		if (networkInfo != null) {
			lastNetworkInfo = networkInfo;
		}
		
		if(listener != null)
			listener.onUpdatedAccessPointInfo(connectionInfo, lastNetworkInfo);
	}
	
	/**
	 * Without connecting, the cached connection is dropped so the next list marks no AP as
	 * connected. Any pending scan is replaced by an immediate one.
	 */
	public void forceScan(boolean connecting)
	{
		scanPaused = false;
		if(!connecting) {
			connectionInfo = null;
			lastNetworkInfo = null;
		}
		if(receiver == null)
		{
			receiver = new ForceScanReceiver(this);
			appContext.registerReceiver(receiver, intentFilter);
		}
		scanHandler.restartScanning();
	}
	
	/**
	 * Sets receiver to null so that a later forceScan or resumeScan registers a fresh one.
	 */
	public void pauseScan()
	{
		if(!scanPaused && receiver != null)
		{
			appContext.unregisterReceiver(receiver);
			scanHandler.stopScanning();
			scanPaused = true;
			receiver = null;
		}
	}
	
	/**
	 * Publishes the current scan results right away but does not start the scan loop; that happens
	 * through handleIntent when a Wi-Fi state or connectivity broadcast arrives.
	 */
	public void resumeScan()
	{
		scanPaused = false;
		if(receiver == null)
		{
			receiver = new ResumeScanReceiver(this);
			appContext.registerReceiver(receiver, intentFilter);
		}
		notifyAccessPointsUpdated();
	}
	
	public void setAPActionListener(IAPActionListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * All messages use what 0, runs on the main looper, and keeps at most one pending scan
	 * message.
	 */
	private class ScanHandler extends Handler
	{
		private int failedScanCount = 0;

		ScanHandler()
        {
			super(Looper.getMainLooper());
        }
        
        @Override
        public void handleMessage(Message message)
        {
        	// On success the failure count resets; three failures in a row end the loop without
        	// rescheduling until startScanning or restartScanning is called again.
        	if(wifiManager.startScan())
        		failedScanCount = 0;
        	else
        	{
        		failedScanCount++;
        		if(failedScanCount >= 3)
        		{
        			failedScanCount = 0;
        			Logger.e("", "WiFiAPManager fail to scan.");
        			return;
        		}
        	}
        	sendEmptyMessageDelayed(0, SCAN_INTERVAL_MILLIS);
        }

        /**
         * Used by forceScan to drop the pending delay and scan at once.
         */
        void restartScanning()
        {
        	removeMessages(0);
        	sendEmptyMessage(0);
        }

        void stopScanning()
        {
        	failedScanCount = 0;
	        removeMessages(0);
        }

        /**
         * The hasMessages check keeps repeated calls from starting a second loop alongside one
         * already scheduled.
         */
        void startScanning()
        {
	        if (!hasMessages(0))
	          sendEmptyMessage(0);
        }
	}
}
