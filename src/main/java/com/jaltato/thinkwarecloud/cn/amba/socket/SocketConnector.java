/*
 * Connects to a device over TCP. connect checks the network state and picks the server address,
 * then start runs run on this thread, which opens the command socket and posts a
 * ConnectorResultTask with the outcome. In hotspot mode the given address is used directly;
 * otherwise the Wi-Fi SSID must match WIFI_PREFIX and the DHCP gateway becomes the server. On API
 * 21 and later, WifiNetworkCallback fills in the address and socket factory and then starts the
 * thread. Early failures are posted as disconnection reasons.
 */
package com.jaltato.thinkwarecloud.cn.amba.socket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Pattern;

import javax.net.SocketFactory;

public class SocketConnector extends Thread {
    /**
     * WifiNetworkCallback sets this to create sockets on the chosen network; while it is null,
     * connectToPort uses a plain Socket.
     */
    SocketFactory socketFactory;
    /**
     * Each connect call replaces this with the app's string resource, so the static default only
     * holds until the first connect.
     */
    public static String WIFI_PREFIX;
    /**
     * Set by connect and setServerIpAddress, and from the DHCP gateway on the Wi-Fi paths.
     */
    String serverIpAddress;
    static final String TAG;
    /**
     * The phone's own Wi-Fi address, set only on the Wi-Fi path after the SSID check passes.
     */
    private String deviceIpAddress;
    ConnectorListener listener;
    /**
     * run sets this to true once the command socket opens; this class never sets it back to false.
     */
    private boolean connected;
    public SocketInfo cmndSockInfo;//命令连接信息
    public SocketInfo dataSockInfo;//数据连接信息

    /**
     * Groups a socket with the input and output streams taken from it right after it connected.
     */
    public class SocketInfo {
        public Socket sock;//连接
        public InputStream is;//输入流
        public OutputStream os;//输出流
    }


    /**
     * Returns the connected socket with its streams. On any IOException it prints the error and
     * returns null, so callers must check for null.
     */
    private SocketInfo connectToPort(int portNum) {
        Socket dataSock;
        InputStream is;
        OutputStream os;
        SocketInfo sockInfo;
        try {
            // The network's factory keeps the socket on the network chosen in WifiNetworkCallback.
            if (this.socketFactory != null) {
                dataSock = this.socketFactory.createSocket();
            } else {
                dataSock = new Socket();
            }
            // 3000超时时间
            dataSock.connect(new InetSocketAddress(this.serverIpAddress, portNum), 3000);
            is = dataSock.getInputStream();
            os = dataSock.getOutputStream();
            sockInfo = new SocketInfo();
            sockInfo.sock = dataSock;
            sockInfo.is = is;
            sockInfo.os = os;
            return sockInfo;
        } catch (IOException IOE) {
            IOE.printStackTrace();
            return null;
        }
    }

    /**
     * Posts to the AmbaConnection handler, so the listener runs there even when connect fails on
     * the caller's thread.
     */
    private void postDisconnection(Enums.AmbaDisconnectionReason param) {
        AmbaConnection.getInstance().getHandler().post(new ConnectorResultTask(this, param));
    }

    /**
     * Closes each socket that is set, logs any close error, and nulls the field so a repeat call
     * skips it. On API 21 and later it then clears the process-wide default network.
     */
    private void closeSockets() {
        if (this.cmndSockInfo != null) {
            try {
                this.cmndSockInfo.sock.close();
            } catch (IOException IOE) {
                Logger.e(TAG, "Error closing command socket: " + IOE);
            }
            this.cmndSockInfo = null;
        }
        if (this.dataSockInfo != null) {
            try {
                this.dataSockInfo.sock.close();
            } catch (IOException IOE) {
                Logger.e(TAG, "Error closing data socket: " + IOE);
            }
            this.dataSockInfo = null;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            ConnectivityManager.setProcessDefaultNetwork(null);
        }
    }

    public static String formatIpv4(int addr) {
        int octet1 = addr & 255;
        int octet2 = (addr & 65280) >> 8;
        int octet3 = (addr & 16711680) >> 16;
        // The unsigned shift keeps the sign bit from spreading, so this octet stays in 0–255.
        int octet4 = (addr & 0xff000000) >>> 24;
        Object[] objArr = new Object[4];
        objArr[0] = Integer.valueOf(octet1);
        objArr[1] = Integer.valueOf(octet2);
        objArr[2] = Integer.valueOf(octet3);
        objArr[3] = Integer.valueOf(octet4);
        return String.format("%d.%d.%d.%d", objArr);
    }

    /**
     * Returns true when the connection thread has been started or a network has been requested;
     * the result itself arrives later through the listener. A null address in hotspot mode returns
     * false without posting anything.
     */
    public boolean connect(Context context, ConnectorListener listener, String ip) {
        this.listener = listener;
        this.serverIpAddress = ip;
        // The prefix is loaded before the SSID check uses it.
        WIFI_PREFIX = context.getResources().getString(R.string.wifi_prefix);
        WifiManager wifiHardware = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // In hotspot mode the passed ip is the server and all Wi-Fi checks are skipped.
        if (Util.isApOn(DashcamApplication.getContext())) {
            if (this.serverIpAddress != null) {
                Logger.v(TAG, "<K>Gateway Address = " + this.serverIpAddress);
                this.start();
                return true;
            } else {
                Logger.v(TAG, "blackbox ip is null");
                return false;
            }
        } else {
            WifiInfo wifiInfo = wifiHardware.getConnectionInfo();
            if (wifiInfo == null) {
                Logger.w(TAG, "Wi-Fi is not connected to any active network");
                postDisconnection(Enums.AmbaDisconnectionReason.NoWiFi);
                return false;
            }
            String SSID = wifiInfo.getSSID();
            if (SSID == null) {
                postDisconnection(Enums.AmbaDisconnectionReason.InvalidSsid);
                return false;
            }

            // getSSID wraps names in double quotes. For example, "Cam_01" with quotes becomes
            // Cam_01 before matching.
            if (SSID != null && SSID.startsWith("\"") && SSID.endsWith("\"")) {
                SSID = SSID.substring(1, SSID.length() - 1);
            }
            // The trailing .+ needs at least one character after the prefix, so an SSID equal to
            // the bare prefix is rejected.
            Pattern WIFI_PATTERN = Pattern.compile("^?" + WIFI_PREFIX + ".+$");
            if (WIFI_PATTERN.matcher(SSID).matches()) {
                int ip_addr = wifiInfo.getIpAddress();
                Logger.v(TAG, "Wi-Fi SSID: " + SSID + " IP Addr: " + formatIpv4(ip_addr));
                // Zero means the interface has no IPv4 address yet, so the connection cannot go
                // on.
                if (ip_addr == 0) {
                    Logger.w(TAG, "No Wi-Fi Address. Maybe did not get the DHCP Address");
                    postDisconnection(Enums.AmbaDisconnectionReason.NoLocalIpAddress);
                    return false;
                }
                this.deviceIpAddress = formatIpv4(ip_addr);

               // A true return here means the network request is pending; the thread starts only
               // when WifiNetworkCallback.onAvailable fires.
               if (Build.VERSION.SDK_INT >= 21) {
                    NetworkRequest.Builder builder = new NetworkRequest.Builder();
                    builder.addTransportType(1);
                    NetworkRequest networkRequest = builder.build();
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    Logger.v(TAG, "Requesting Network...");
                    manager.requestNetwork(networkRequest, new WifiNetworkCallback(this, manager, wifiHardware));
               } else {
                    // Older releases take the DHCP gateway as the server and start the thread at
                    // once.
                    DhcpInfo dhcpInfo = wifiHardware.getDhcpInfo();
                    this.serverIpAddress = formatIpv4(dhcpInfo.gateway);
                    Logger.v(TAG, "<K>Gateway Address = " + this.serverIpAddress + " Hex = " + Integer.toHexString(ip_addr));
                    this.start();
                }
                return true;
            } else {
                Logger.w(TAG, "Wi-Fi SSID is not something I expected: /" + WIFI_PATTERN + "/. Current SSID: " + SSID);
                postDisconnection(Enums.AmbaDisconnectionReason.InvalidSsid);
                return false;
            }
        }
    }

    /**
     * This only closes the sockets; connected keeps its value.
     */
    public void disconnect() {
        closeSockets();
    }

    public String getDeviceIpAddr() {
        return this.deviceIpAddress;
    }

    public String getServerIpAddress() {
        return this.serverIpAddress;
    }

    public boolean isConnected() {
        return this.connected;
    }

    /**
     * Runs after start. It opens the command port and posts Nothing on success, or
     * ConnectionFailure after clearing socket state, so the listener hears exactly once per run.
     */
    public void run() {
        this.cmndSockInfo = connectToPort(7878);
        Enums.AmbaDisconnectionReason reason;
        if (this.cmndSockInfo == null) {
            closeSockets();
            reason = Enums.AmbaDisconnectionReason.ConnectionFailure;
        } else {
            this.connected = true;
            reason = Enums.AmbaDisconnectionReason.Nothing;
        }
        postDisconnection(reason);
    }

    public void setServerIpAddress(String ip) {
        this.serverIpAddress = ip;
    }
    /**
     * Receives each outcome through ConnectorResultTask; the reason Nothing marks success.
     */
    public interface ConnectorListener {
        void onConnectorResult(SocketConnector socketConnector, Enums.AmbaDisconnectionReason ambaDisconnectionReason);
    }

    static {
        TAG = "SocketConnector";
        WIFI_PREFIX = "Dashcam_";
    }

}
