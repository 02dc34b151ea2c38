/*
 * Listens on a fixed TCP port for device replies, one connection at a time. Each accepted
 * connection is read once, the text is handed to the listener, and a small JSON acknowledgement is
 * written back before the connection is closed. The loop repeats until stopReceive clears running
 * and closes the server socket, which makes the blocked accept throw so the loop can exit.
 */
package com.jaltato.thinkwarecloud.cn.blackbox;

import android.util.Log;

import com.jaltato.thinkwarecloud.cn.listener.ITcpReceiverListener;
import com.jaltato.thinkwarecloud.cn.util.JsonUtil;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;

/**
 * tcp thread to receive blackbox response
 */
public class TCPReceiver extends Thread {
    /**
     * The port is advertised to devices in the UDP announcement, so the two must match.
     */
    public static final int PORT = 7887;

    private final String tag = TCPReceiver.class.getSimpleName();

    /**
     * listener to notify result data to upper class
     */
    private ITcpReceiverListener listener;
    private ServerSocket serverSocket = null;

    private boolean receiving = false;

    /**
     * duration to search device
     */
    private int duration = 0;


    /**
     * Cleared by stopReceive from another thread; the loop checks it again once accept has been
     * interrupted by the socket close.
     */
    private boolean running = true;

    private Socket clientSocket = null;

    private BufferedReader reader = null;
    private BufferedWriter writer = null;

    /**
     * Constructor
     *
     * @param listener listener to notify result data to upper class
     */
    public TCPReceiver(ITcpReceiverListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        try {
            running = true;

            Logger.d(tag, "S: Connecting...");
            serverSocket = new ServerSocket(PORT);

            String notice = null;
            serverSocket.setReuseAddress(true);

            while (running) {

                try {
                    synchronized (TCPReceiver.this) {

                        clientSocket = serverSocket.accept();

                        Logger.d(tag, "S: Receiving...");
                        reader = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
                        writer = new BufferedWriter(new OutputStreamWriter(clientSocket.getOutputStream()));
                        char[] buffer = new char[1024];
                        // Only one read is made, so only the first chunk of the reply, at most
                        // 1024 characters, reaches the listener.
                        int read = reader.read(buffer, 0, buffer.length);
                        notice = "";

                        notice += new String(buffer, 0, read);
                        Log.i("TcpServer", "received: " + notice);

                        if (listener != null) {
                            // BroadcastManager parses this text as JSON and ignores it once its
                            // search is cancelled.
                            listener.onResponseData(notice);
                        }

                        // acknowledge the device
                        HashMap<String, String> map = new HashMap<>();
                        map.put("corp", "acmecorp");
                        map.put("rval", "success");

                        // The acknowledgement carries a corp tag and rval success, built the same
                        // way as the UDP announcement.
                        String responseData = JsonUtil.mapToJsonString(map);

                        writer.write(responseData);
                        writer.flush();
                        // Closing the writer closes the socket's output stream and with it the
                        // socket; the finally block then closes what remains.
                        writer.close();
                        Log.i("TcpServer", "sent: " + responseData);

                        Log.i("DEVTRACE", "[DEVTRACE] tcp response : " + responseData);
                    }
                } catch (Exception e) {
                    Logger.e(tag, "S: Exception : " + e);
                    e.printStackTrace();

                } finally {
                    Logger.d(tag, "client close");

                    // These fields may still hold the previous connection's objects if this pass
                    // failed before reassigning them; closing an already closed stream is
                    // harmless.
                    if (reader != null) {
                        reader.close();
                    }

                    if (writer != null) {
                        writer.close();
                    }

                    if (clientSocket != null) {
                        if (!clientSocket.isClosed()) {
                            clientSocket.close();
                        }
                    }
                }
            }

        } catch (Exception exception) {
            // Reached when binding the port fails, e.g. because it is in use, or when a close in
            // the finally block throws; the thread then ends.
            Logger.e(tag, "S2: Exception : " + exception);

            exception.printStackTrace();

            stopReceive();
        }
    }

    /**
     * set duration to search blackbox
     *
     * @param duration duration
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }


    /**
     * stop a tcp receiver thread
     */
    public void stopReceive() {

        Logger.d(tag, "stopReceive()");

        try {

            // Cleared before the close so that when accept throws, the loop condition is already
            // false.
            running = false;

            if (serverSocket != null) {
                if (!serverSocket.isClosed()) {
                    serverSocket.close();
                    serverSocket = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
