/*
 * Finishes a SocketConnector's Wi-Fi setup when the requested network becomes available. It binds
 * the process to that network and stores the DHCP gateway as the connector's server address. It
 * then unregisters itself, gives the network's socket factory to the connector, and starts the
 * connector thread that opens the command socket.
 */
package com.jaltato.thinkwarecloud.cn.amba.socket;

import android.annotation.TargetApi;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.jaltato.thinkwarecloud.cn.util.Logger;

class WifiNetworkCallback extends ConnectivityManager.NetworkCallback {
    final SocketConnector connector;
    final ConnectivityManager connectivityManager;
    final WifiManager wifiManager;

    WifiNetworkCallback(SocketConnector connector, ConnectivityManager connectivityManager, WifiManager wifiManager) {
        this.connector = connector;
        this.connectivityManager = connectivityManager;
        this.wifiManager = wifiManager;
    }

    @Override
    @TargetApi(21)
    public void onAvailable(Network network) {
        // API 23 and later use bindProcessToNetwork, while older releases use the static
        // setProcessDefaultNetwork.
        if (Build.VERSION.SDK_INT >= 23) {
            this.connectivityManager.bindProcessToNetwork(network);
        } else {
            ConnectivityManager.setProcessDefaultNetwork(network);
        }
        Logger.d(SocketConnector.TAG, "Default network set to Wi-Fi");
        int gateway = this.wifiManager.getDhcpInfo().gateway;
        this.connector.serverIpAddress = SocketConnector.formatIpv4(gateway);
        Logger.v(SocketConnector.TAG, "<L>Gateway Address = " + this.connector.serverIpAddress + " Hex = " + Integer.toHexString(gateway));
        // Unregistering keeps later availability events from reaching this connector again.
        this.connectivityManager.unregisterNetworkCallback(this);
        this.connector.socketFactory = network.getSocketFactory();
        try {
            // Thread.start throws IllegalThreadStateException if the connector was already
            // started. Such errors are logged and not passed on, so the listener hears nothing.
            this.connector.start();
        } catch (Exception ex) {
            Logger.e(SocketConnector.TAG, Log.getStackTraceString(ex));
        }
    }
}
