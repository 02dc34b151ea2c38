/*
 * Turns the JSON text of a device-create response into header and body entry lists through
 * DeviceCreateParser, and keeps the latest result on one shared instance. parseReceiveMessage
 * fills both fields and the two getters read them afterwards, so both getters return null before
 * any response has been parsed.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.DeviceCreateEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.DeviceCreateParser;

import java.util.ArrayList;

/**
 * 解析内容 Device Create
 */
public class DeviceCreateWorker extends AbstractContentListWorker {
    /**
     * Set by the first getSingleton call; every later call returns this same object.
     */
    private static DeviceCreateWorker instance;
    private ArrayList<HeaderEntry> headerInfo;
    private ArrayList<DeviceCreateEntry> bodyInfo;

    private DeviceCreateWorker() {
    }

    public static DeviceCreateWorker getSingleton() {
        if (instance == null) {
            instance = new DeviceCreateWorker();
        }
        return instance;
    }

    public ArrayList<DeviceCreateEntry> getBodyInfo() {
        return bodyInfo;
    }

    public ArrayList<HeaderEntry> getHeaderInfo() {
        return headerInfo;
    }

    @Override
    protected boolean parseReceiveMessage(byte[] responseBody, String jsonString, ContentListRequest contentListRequest) {
        DeviceCreateParser parser = new DeviceCreateParser(jsonString);
        boolean isSuccess = parser.parse();
        // Both fields are overwritten even when parse returns false, so after a failed parse the
        // getters hold whatever the parser left rather than the previous good result.
        headerInfo = parser.HeaderInfo;
        bodyInfo = parser.BodyInfo;
        return isSuccess;
    }
}
