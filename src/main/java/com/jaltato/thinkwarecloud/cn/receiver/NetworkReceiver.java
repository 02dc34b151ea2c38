/*
 * Listens for connectivity broadcasts. When the active network is available and is Wi-Fi or mobile
 * data, it reads and logs the current Wi-Fi SSID. Two private helpers act on the shared connection
 * object from AmbaConnection.getInstance(): one disconnects it, and the other starts a client
 * connection for models that are Wi-Fi only.
 */
package com.jaltato.thinkwarecloud.cn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.amba.socket.SocketConnector;
import com.jaltato.thinkwarecloud.cn.util.Logger;

public class NetworkReceiver extends BroadcastReceiver {
	
	/** Extra data on broadcast */
	public static String EXTRA_SSID = "ssid";
	
	/** Constants */
	private final String TAG = NetworkReceiver.class.getSimpleName();

	private void disconnect2() {
		AmbaConnection connection = AmbaConnection.getInstance();
		connection.disconnect();
	}

	private void connectIfWifiOnly(Context context) {
		AmbaConnection connection = AmbaConnection.getInstance();
		if (connection.isWifiOnly(connection.getModelId())) {
			// Skips the connect while any of the four connecting or connected states holds, so an
			// attempt already in progress or a live link is not restarted.
			if (connection.getConnectionState() != Enums.AmbaConnectionState.Connecting
					&& connection.getConnectionState() != Enums.AmbaConnectionState.Connected
					&& connection.getConnectionState() != Enums.AmbaConnectionState.ClientConnecting
					&& connection.getConnectionState() != Enums.AmbaConnectionState.ClientConnected) {
				connection.connectClient(context);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent carries no action, so there is nothing to handle.
		if (intent == null)
			return;

		String action = intent.getAction();
		Logger.d(TAG, "onReceive(" + action + ")");

		// Only handle connectivity change action.
		if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = manager.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when no network is active, and this check covers
			// that case.
			if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
				int type = mNetworkInfo.getType();
				if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_MOBILE) {
					WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					// Android wraps the SSID in double quotes when it decodes as UTF-8, so any
					// comparison on this value must allow for the quotes.
					String ssid = wifiInfo.getSSID();
					Logger.d(TAG, "SSID = " + ssid);

					ssid.contains(SocketConnector.WIFI_PREFIX);
				}
			}
		}
	}
}
