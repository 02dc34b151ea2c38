/*
 * Repeatedly broadcasts a JSON announcement holding this host's access-point IP and the TCP port,
 * so devices on that network know where to reply. run sends it to the subnet's .255 address every
 * 2 seconds while running, and only if the Wi-Fi access point is on; otherwise the thread ends at
 * once. stopSender clears running, wakes the wait and closes the socket.
 */
package com.jaltato.thinkwarecloud.cn.blackbox;

import android.util.Log;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.util.JsonUtil;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public class UDPBroadcast extends Thread {
    public static final int PORT = 8778;

    private String tag = UDPBroadcast.class.getSimpleName();

    protected Object lock = new Object();

    private boolean running = true;
    private DatagramSocket socket = null;


    private int sendCount = 0;


    /**
     * Built once when the object is created, so the announcement keeps the IP held at that moment.
     */
    private String message = buildAnnouncementJson();


    /**
     * @return json announcing this host's ip and tcp port
     */
    private String buildAnnouncementJson() {
        String response = null;
        String ip = Util.getWifiApIpAddress();

        Map<String, String> map = new HashMap<>();
        try {
            map.put("corp", "acmecorp");
            map.put("ip", ip);
            map.put("port", String.valueOf(TCPReceiver.PORT));

        } catch (Exception e) {
            e.printStackTrace();
        }

        response = JsonUtil.mapToJsonString(map);

        return response;
    }

    /**
     * create broadcast address by replacing the last octet of the ap ip with 255
     *
     * @return boradcast address
     */
    private String getBroadcastAddress() {
        String myIp = Util.getWifiApIpAddress();

        int firstDotPos = myIp.indexOf(".");
        int thirdDotPos = myIp.indexOf(".", myIp.indexOf(".", firstDotPos + 1) + 1);
        // Keeps the text up to and including the third dot and appends 255, e.g. a.b.c.d becomes
        // a.b.c.255.
        String broadcastIP = myIp.substring(0, thirdDotPos + 1) + "255";

        return broadcastIP;
    }

    @Override
    public void run() {
        int server_port = UDPBroadcast.PORT;

        try {

            if (Util.isApOn(DashcamApplication.getContext())) {
                InetAddress local = InetAddress.getByName(getBroadcastAddress());

                Log.d("devnet", "getipaddress = " + local);

                byte message[] = this.message.getBytes();
                // Create a socket to send the packet
                this.socket = new DatagramSocket();

                DatagramPacket packet = null;

                while (running) {
                    synchronized (lock) {
                        // Checked again after taking the lock, since stopSender may have cleared
                        // running while this thread waited to enter.
                        if (!running) {
                            break;
                        }

                        // Send message
                        if (local != null) {
                            packet = new DatagramPacket(message, message.length, local, server_port);
                            Logger.d("UDP", "S: Sending: '" + new String(message) + "'");

                            Logger.d("DEVTRACE", "[DEVTRACE] UDP Sending: '" + new String(message) + "'");
                        }

                        if (packet != null) {
                            socket.send(packet);
                        }

                        // Waits up to 2000 ms between sends; the notify in stopSender ends the
                        // wait early so the loop can exit promptly.
                        lock.wait(2000);
                    }
                }
            }

        } catch (Exception exception) {
            // Also reached when stopSender closes the socket during a send; the exception is only
            // logged.
            Logger.e(tag, "S: Exception : " + exception.toString());
        } finally {
            if (socket != null) {
                if (!socket.isClosed()) {
                    socket.close();
                    socket = null;
                }
            }
        }
    }

    /**
     * stop a udp broadcast
     */

    public void stopSender() {

        running = false;

        synchronized (lock) {
            // notify has to be called while holding the lock, or it throws
            // IllegalMonitorStateException.
            lock.notify();
        }

        // Copied to a local so the null check and the close act on the same reference even if run
        // clears the field at the same time.
        DatagramSocket socket = this.socket;
        if (socket != null) {
            if (!socket.isClosed()) {
                socket.close();
                this.socket = null;
            }
        }
    }
}
