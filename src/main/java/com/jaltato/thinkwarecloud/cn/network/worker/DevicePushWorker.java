/*
 * Reads a device-push response through DevicePushParser and keeps the resulting header and body
 * lists on one lazily built instance. parseReceiveMessage is the only writer of the two fields;
 * the getters expose them directly, giving null before any response and the latest parse result
 * after it.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.DevicePushEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.DevicePushParser;

import java.util.ArrayList;

/**
 * 解析内容 Device Push
 */
public class DevicePushWorker extends AbstractContentListWorker {
    /**
     * Created once by getSingleton and shared by all later callers.
     */
    private static DevicePushWorker instance;
    private ArrayList<HeaderEntry> headerInfo;
    private ArrayList<DevicePushEntry> bodyInfo;

    private DevicePushWorker() {
    }

    public static DevicePushWorker getSingleton() {
        if (instance == null) {
            instance = new DevicePushWorker();
        }
        return instance;
    }

    public ArrayList<DevicePushEntry> getBodyInfo() {
        return bodyInfo;
    }

    public ArrayList<HeaderEntry> getHeaderInfo() {
        return headerInfo;
    }

    @Override
    protected boolean parseReceiveMessage(byte[] responseBody, String jsonString, ContentListRequest contentListRequest) {
        DevicePushParser parser = new DevicePushParser(jsonString);
        boolean isSuccess = parser.parse();
        // Stored without copying and without checking isSuccess, so a failed parse still replaces
        // earlier lists.
        headerInfo = parser.HeaderInfo;
        bodyInfo = parser.BodyInfo;
        return isSuccess;
    }
}
