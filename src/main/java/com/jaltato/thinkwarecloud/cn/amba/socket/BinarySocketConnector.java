/*
 * Opens the TCP data connection to the dashcam on a background thread, after checking that the
 * phone's Wi-Fi setup can reach it. connect checks either hotspot mode or the joined Wi-Fi network
 * (SSID prefix and local IP). It then starts the thread, files a Wi-Fi network request, or posts a
 * failure reason. run connects to port 8787 and posts the outcome. Each result, success included,
 * goes out as a BinaryConnectorResultTask on AmbaConnection's handler, so listeners receive it on
 * that handler's thread. The open socket and its streams stay in dataSockInfo until disconnect
 * closes them.
 */
package com.jaltato.thinkwarecloud.cn.amba.socket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums.AmbaDisconnectionReason;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Pattern;

import javax.net.SocketFactory;

public class BinarySocketConnector extends Thread {
    /**
     * Public and static, so the assignment in connect changes the prefix for every instance and
     * for any other code that reads it.
     */
    public static String WIFI_PREFIX = "Dashcam_";    // 기본 SSID 접두어, connect()에서 리소스 값으로 교체됨
    static final String TAG = SocketConnector.class.getSimpleName();
    SocketFactory socketFactory;    // 소켓 생산
    String serverIpAddress;
    private boolean connected; // 연결 상태
    ConnectorListener listener;    // 커넥터 리스너
    public SocketInfo dataSockInfo;
    private String deviceIpAddr;

    /**
     * Returns null instead of throwing when the connect or a stream lookup fails; run turns that
     * null into ConnectionFailure.
     */
    private SocketInfo connectSocket(int port) {
        SocketInfo info;    // 소켓정보
        try {
            Socket sock = socketFactory != null ? socketFactory.createSocket() : new Socket();
            // Blocks for up to 3000 ms; a refused or unreachable address raises IOException, which
            // is caught below.
            sock.connect(
                    new InetSocketAddress(serverIpAddress, port),
                    3000);    // 클라이언트 소켓을 생성해주는 메소드 (서버주소, 포트, 타임아웃)
            InputStream is = sock.getInputStream();    //  소켓 수신 스트림을 가져옵니다.
            OutputStream os = sock.getOutputStream();    // 소켓  송신 스트림을 가져옵니다.
            info = new SocketInfo();    // 소켓인포 변수를 생성해준다
            info.sock = sock;    // 소켓정보에 만들어준 클라이언트 소켓을 저장합니다.
            info.is = is;    // 수식스트림
            info.os = os;    // 송신스트림

            return info;    // 소켓들과 스트림을 담은 소켓정보 리턴
        } catch (IOException e) {
            e.printStackTrace();    // 입출력중 예외처리 발생하면
        }
        return null;    // null 리턴
    }

    /**
     * A false return comes either with a posted failure reason or, in hotspot mode with no server
     * address, with nothing posted. True means the checks passed and the outcome arrives later
     * through a posted task. Thread.start may run only once, so each instance supports a single
     * successful call.
     */
    public boolean connect(Context context, ConnectorListener listener, String serverIpAddress) {
        this.listener = listener;    // 인터페이스타입 변수 커넥터에 할당
        this.serverIpAddress = serverIpAddress;
        WIFI_PREFIX = context.getResources().getString(R.string.wifi_prefix);
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // In hotspot mode the caller's address is used as given, with no SSID or local IP checks.
        if (Util.isApOn(DashcamApplication.getContext())) {
            if (this.serverIpAddress != null) {
                Logger.v(TAG, "<K>Gateway Address = " + this.serverIpAddress);
                super.start();
                return true;
            } else {
                Logger.v(TAG, "blackbox ip is null");
                return false;
            }
        } else {
            // Outside hotspot mode the phone must be joined to a network whose SSID starts with
            // WIFI_PREFIX, and it must already hold an IPv4 address.
            WifiInfo info = wm.getConnectionInfo();
            if (info == null) {
                Logger.w(TAG, "Wi-Fi is not connected to any active network");
                notifyDisconnection(AmbaDisconnectionReason.NoWiFi);
                return false;
            }
            String ssid = info.getSSID();
            // Getting a SSID
            if (ssid == null) {
                notifyDisconnection(AmbaDisconnectionReason.InvalidSsid);
                return false;
            }
            // SSID는 따옴표로 감싸져 올 수 있음
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            // At least one character must follow the prefix, so an SSID that is only the prefix is
            // rejected.
            Pattern pattern = Pattern.compile("^?" + WIFI_PREFIX + ".+$");
            if (!pattern.matcher(ssid).matches()) {
                // We are doing fine. But this Wi-Fi SSID is not for us
                Logger.w(TAG, "Wi-Fi SSID is not something I expected: /" + pattern + "/. Current SSID: " + ssid);
                notifyDisconnection(AmbaDisconnectionReason.InvalidSsid);
                return false;
            }

            int hexAddress = info.getIpAddress();
            // Zero IP means a network is not negotiated yet
            Logger.v(TAG, "Wi-Fi SSID: " + ssid + " IP Addr: " + formatIpv4(hexAddress));

            // WifiInfo reports 0 while no address has been assigned.
            if (hexAddress == 0) {
                Logger.w(TAG, "No Wi-Fi Address. Maybe did not get the DHCP Address");
                notifyDisconnection(AmbaDisconnectionReason.NoLocalIpAddress);
                return false;
            }
            deviceIpAddr = formatIpv4(hexAddress);
            // On API 21 and later the thread is not started here. Instead, a request for a Wi-Fi
            // transport network is filed with a BinaryWifiNetworkCallback that holds this
            // connector, and the method returns true.
            if (Build.VERSION.SDK_INT >= 21) {
                NetworkRequest networkRequest = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();    // 네트워크 요청을 설정
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Logger.v(TAG, "Requesting Network...");
                cm.requestNetwork(networkRequest,
                        new BinaryWifiNetworkCallback(this, cm, wm));
            } else {
                // Below API 21 the server is taken to be the Wi-Fi DHCP gateway, and the thread
                // starts at once.
                this.serverIpAddress = formatIpv4(wm.getDhcpInfo().gateway);
                Logger.v(TAG, "<K>Gateway Address = " + this.serverIpAddress + " Hex = " + Integer.toHexString(hexAddress));
                super.start();
                return true;
            }
        }
        return true;
    }

    /**
     * Posts the reason instead of calling the listener directly, so it is handled on the
     * AmbaConnection handler thread whether the call comes from connect or from run.
     */
    private void notifyDisconnection(AmbaDisconnectionReason reason) {    // 연결 결과 알리기
        AmbaConnection client = AmbaConnection.getInstance();
        Handler handler = client.getHandler();
        handler.post(new BinaryConnectorResultTask(this, reason));
    }

    /**
     * On API 21 and later this also clears the process-wide default network, so the whole app
     * stops being bound to a specific network.
     */
    private void closeDataSocket() {
        if (dataSockInfo != null) {
            try {
                dataSockInfo.sock.close();
            } catch (IOException ioe) {
                Logger.e(TAG, "Error closing data socket: " + ioe);
            }
            dataSockInfo = null;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            ConnectivityManager.setProcessDefaultNetwork(null);
        }
    }

    public void disconnect() {
        closeDataSocket();
    }

    /**
     * Reads the int lowest byte first, the order Android's WifiInfo and DhcpInfo use: 0x0101A8C0
     * gives 192.168.1.1. The top byte uses >>> so values of 0x80 and above come out as 128 to 255
     * and not as negatives.
     */
    public static String formatIpv4(int ipv4addr) {
        return String.format("%d.%d.%d.%d",
                (ipv4addr & 0xFF),
                (ipv4addr & 0xFF00) >> 8,
                (ipv4addr & 0xFF0000) >> 16,
                (ipv4addr & 0xFF000000) >>> 24);
    }

    public String getDeviceIpAddr() {
        return deviceIpAddr;
    }

    public String getServerIpAddress() {
        return serverIpAddress;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * connected becomes true only when the socket opens. Both outcomes are posted through
     * notifyDisconnection, where Nothing means success.
     */
    @Override
    public void run() {
        dataSockInfo = connectSocket(8787);
        AmbaDisconnectionReason reason;
        if (dataSockInfo == null) {
            closeDataSocket();
            reason = AmbaDisconnectionReason.ConnectionFailure;
        } else {
            connected = true;
            reason = AmbaDisconnectionReason.Nothing;
        }
        notifyDisconnection(reason);
    }

    /**
     * Lets code outside connect replace the target address before run uses it.
     */
    public void setServerIpAddress(String serverIpAddress) {
        this.serverIpAddress = serverIpAddress;
    }

    /**
     * Holds one socket and its two streams; closing sock also closes is and os.
     */
    public class SocketInfo {
        public Socket sock;
        public InputStream is;    // 수신
        public OutputStream os;    // 송신
    }

    public interface ConnectorListener    // 커넥션 리스너 인터페이스
    {
        void onConnectorResult(BinarySocketConnector connector, AmbaDisconnectionReason reason);
    }

}
