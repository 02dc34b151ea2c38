/*
 * Finishes a BinarySocketConnector's Wi-Fi setup once the requested network becomes available. It
 * binds the process to that network and takes the DHCP gateway as the server address. It then
 * stops listening, gives the network's socket factory to the connector and starts the connector
 * thread.
 */
package com.jaltato.thinkwarecloud.cn.amba.socket;

import android.annotation.TargetApi;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.jaltato.thinkwarecloud.cn.util.Logger;

class BinaryWifiNetworkCallback extends ConnectivityManager.NetworkCallback {
    final BinarySocketConnector connector;
    final ConnectivityManager connectivityManager;
    final WifiManager wifiManager;

    BinaryWifiNetworkCallback(BinarySocketConnector connector, ConnectivityManager connectivityManager, WifiManager wifiManager) {
        this.connector = connector;
        this.connectivityManager = connectivityManager;
        this.wifiManager = wifiManager;
    }

    @Override
    @TargetApi(21)
    public void onAvailable(Network network) {
        // API 23 and later use bindProcessToNetwork, while older releases use the static
        // setProcessDefaultNetwork. Either way, later sockets in the process go over this network.
        if (Build.VERSION.SDK_INT >= 23) {
            this.connectivityManager.bindProcessToNetwork(network);
        } else {
            ConnectivityManager.setProcessDefaultNetwork(network);
        }
        Logger.d(BinarySocketConnector.TAG, "Default network set to Wi-Fi");
        int gateway = this.wifiManager.getDhcpInfo().gateway;
        this.connector.serverIpAddress = BinarySocketConnector.formatIpv4(gateway);
        Logger.v(BinarySocketConnector.TAG, "<L>Gateway Address = " + this.connector.serverIpAddress + " Hex = " + Integer.toHexString(gateway));
        // Unregistering stops further availability callbacks from reaching this connector.
        this.connectivityManager.unregisterNetworkCallback(this);
        this.connector.socketFactory = network.getSocketFactory();
        try {
            // Thread.start throws IllegalThreadStateException if the connector thread was already
            // started. Here that is logged, not rethrown.
            this.connector.start();
        } catch (Exception ex) {
            Logger.e(BinarySocketConnector.TAG, Log.getStackTraceString(ex));
        }
    }
}
