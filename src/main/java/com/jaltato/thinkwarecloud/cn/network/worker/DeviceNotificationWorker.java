/*
 * Converts a device-notification response into HeaderEntry and DeviceNotificationEntry lists via
 * DeviceNotificationParser and holds them on a single shared worker. The flow is one-way:
 * parseReceiveMessage writes both fields from the parser, and getHeaderInfo and getBodyInfo only
 * read them, returning null until the first parse and the newest lists after each one.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.DeviceNotificationEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.DeviceNotificationParser;

import java.util.ArrayList;

/**
 * 解析内容 Device Notification
 */
public class DeviceNotificationWorker extends AbstractContentListWorker {
    /**
     * Built the first time getSingleton finds it null, then returned as is.
     */
    private static DeviceNotificationWorker instance;
    private ArrayList<HeaderEntry> headerInfo;
    private ArrayList<DeviceNotificationEntry> bodyInfo;

    private DeviceNotificationWorker() {
    }

    public static DeviceNotificationWorker getSingleton() {
        if (instance == null) {
            instance = new DeviceNotificationWorker();
        }
        return instance;
    }

    public ArrayList<DeviceNotificationEntry> getBodyInfo() {
        return bodyInfo;
    }

    public ArrayList<HeaderEntry> getHeaderInfo() {
        return headerInfo;
    }

    @Override
    protected boolean parseReceiveMessage(byte[] responseBody, String jsonString, ContentListRequest contentListRequest) {
        DeviceNotificationParser parser = new DeviceNotificationParser(jsonString);
        boolean isSuccess = parser.parse();
        // Both fields take the parser's lists even if parse returned false; the caller learns of
        // failure only from the returned flag.
        headerInfo = parser.HeaderInfo;
        bodyInfo = parser.BodyInfo;
        return isSuccess;
    }
}
