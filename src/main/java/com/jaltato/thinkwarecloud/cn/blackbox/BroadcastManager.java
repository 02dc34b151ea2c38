/*
 * Runs a device search: request clears the device list, arms an optional timeout, then starts a
 * TCP listener thread and a UDP announcement thread. Each reply reaches onResponseData on the TCP
 * thread and goes to addDeviceFromJson, and only a new uuid is appended to the list and reported
 * to the listener. cancel stops both threads and drops the pending timeout, and the cancelled flag
 * makes late replies be ignored.
 */
package com.jaltato.thinkwarecloud.cn.blackbox;

import android.os.Handler;
import android.os.Message;

import com.jaltato.thinkwarecloud.cn.listener.IBroadcastDeviceListener;
import com.jaltato.thinkwarecloud.cn.listener.ITcpReceiverListener;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to search device
 */

public class BroadcastManager extends Thread implements ITcpReceiverListener {
    final String tag = BroadcastManager.class.getSimpleName();
    /**
     * Devices in arrival order, each uuid at most once per search because addDeviceFromJson checks
     * before adding.
     */
    public ArrayList<BroadcastDeviceEntry> deviceListArrayList = new ArrayList<>();
    Handler handler;
    private boolean cancelled = false;
    /**
     * Fixed at 0, so request arms the timeout whenever duration is non-zero.
     */
    private final int searchMode = 0;

    public IBroadcastDeviceListener listener;

    private long duration;


    private TCPReceiver tcpReceiver;
    private UDPBroadcast udpBroadcast;

    private static BroadcastManager instance;

    /**
     * constructor
     */
    public BroadcastManager() {
        // The handler is bound to the Looper of the thread that constructs the manager, so the
        // timeout message with what 0 is delivered there.
        handler = new Handler(new SearchTimeoutHandler(this));
    }

    private boolean isTcpThreadAlive() {
        return tcpReceiver != null && tcpReceiver.isAlive();
    }

    /**
     * Add the detected devices from Json to List
     *
     * @param deviceInfo Json
     * @return result true (a new device detected), false (old device detected or invalid data)
     */
    private boolean addDeviceFromJson(String deviceInfo) {
        BroadcastDeviceEntry device;

        device = new BroadcastDeviceEntry();

        try {
            JSONObject root = new JSONObject(deviceInfo);

            // A reply missing uuid, model or ip makes getString throw JSONException, which is
            // caught below so the method returns false and adds nothing.
            String newUuId = root.getString(BroadcastDeviceEntry.BLACKBOX_UUID).toString();
            boolean isExist = false;

            // Linear scan by uuid; e.g. replies with uuids a, b, a add two entries and the third
            // call returns false.
            for (int i = 0; i < deviceListArrayList.size(); i++) {
                String uuId = deviceListArrayList.get(i).getValue(BroadcastDeviceEntry.BLACKBOX_UUID);
                if (uuId.equals(newUuId)) {
                    isExist = true;
                    break;
                }
            }

            if (isExist) {
                return false;

            } else {
                Logger.d(tag, "add Entry");
                device.setValue(BroadcastDeviceEntry.BLACKBOX_UUID, root.getString(BroadcastDeviceEntry.BLACKBOX_UUID).toString());
                device.setValue(BroadcastDeviceEntry.BLACKBOX_MODEL, root.getString(BroadcastDeviceEntry.BLACKBOX_MODEL).toString());
                device.setValue(BroadcastDeviceEntry.BLACKBOX_IP_ADDRESS, root.getString(BroadcastDeviceEntry.BLACKBOX_IP_ADDRESS).toString());

                deviceListArrayList.add(device);

                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;

    }


    /**
     * check udp thread is alive
     */
    private boolean isUdpThreadAlive() {
        return udpBroadcast != null && udpBroadcast.isAlive();
    }

    /**
     * start tcp thread
     */
    private void startTcpThread() {
        // A thread that is still alive is kept rather than replaced, so a repeated request does
        // not start a second listener while the first runs.
        if (!isTcpThreadAlive()) {
            Logger.d(tag, "tcpThread create");
            tcpReceiver = new TCPReceiver(this);
            tcpReceiver.start();
        }
    }

    /**
     * stop tcp thread
     */
    private void stopTcpThread() {
        if (isTcpThreadAlive()) {
            tcpReceiver.stopReceive();
        }
    }

    /**
     * start udp thread
     */
    private void startUdpThread() {
        if (!isUdpThreadAlive()) {
            Logger.d(tag, "udpThread create");
            udpBroadcast = new UDPBroadcast();
            udpBroadcast.start();
        }
    }

    /**
     * stop udp thread
     */
    private void stopUdpThread() {
        if (isUdpThreadAlive()) {
            udpBroadcast.stopSender();
        }
    }

    /**
     * singleton broadcast manager
     *
     * @return instance broadcast manager
     */
    public static BroadcastManager getSingleton() {
        if (instance == null) {
            instance = new BroadcastManager();
        }

        return instance;
    }

    /**
     * cancel device search
     */
    public void cancel() {
        Logger.d(tag, "cancel");
        cancelled = true;

        // Drops a pending timeout so a cancelled search does not later report completion.
        handler.removeMessages(0);

        stopTcpThread();
        stopUdpThread();
    }


    /// accept response from devices via tcp
    @Override
    public void onResponseData(String message) {

        Logger.d(tag, "accept data : " + message);


        // Replies still arriving after cancel, such as one the TCP thread was already reading, are
        // dropped here.
        if (cancelled) {
            return;
        }

        if (addDeviceFromJson(message)) {

            Logger.d(tag, "onAddBlackboxList call");

            // Runs on the TCP receiver's thread, not on the handler's thread.
            listener.onAddBlackboxList();
        }
    }

    /**
     * start search device via broadcast
     *
     * @param listener listenr to notify detection result
     * @param duration milliseconds to search device (0 = no timeout)
     */
    public boolean request(IBroadcastDeviceListener listener, long duration) {

        this.listener = listener;
        this.duration = duration;

        Logger.d("DEVTRACE", "BroadcastManager request, duration : " + duration);

        // Ends any earlier search and its timeout first; cancel sets cancelled, so it is reset
        // right after.
        cancel();

        cancelled = false;

        deviceListArrayList.clear();

        // With a duration of 5000 the search is completed about 5 seconds later by
        // SearchTimeoutHandler; with 0 it runs until cancel is called.
        if (searchMode == 0 && duration != 0) {
            Logger.d(tag, "handleMessage start");
            Message msg = handler.obtainMessage(0);

            handler.sendMessageDelayed(msg, duration);
        }

        listener.onSearchBlackboxStart();

        startTcpThread();
        startUdpThread();

        return true;
    }

}
