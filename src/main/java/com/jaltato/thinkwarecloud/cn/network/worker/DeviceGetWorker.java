/*
 * Parses a device-get response with DeviceGetParser and stores its header and body lists on a
 * single lazily created instance. A call to parseReceiveMessage must come before the getters are
 * useful; until then both lists are null, and each later call replaces them with the newest
 * response.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.DeviceGetEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.DeviceGetParser;

import java.util.ArrayList;

/**
 * 解析内容Device Get
 */
public class DeviceGetWorker extends AbstractContentListWorker {
    /**
     * Created on first request in getSingleton and reused afterwards.
     */
    private static DeviceGetWorker instance;
    private ArrayList<HeaderEntry> headerInfo;
    private ArrayList<DeviceGetEntry> bodyInfo;

    private DeviceGetWorker() {
    }

    public static DeviceGetWorker getSingleton() {
        if (instance == null) {
            instance = new DeviceGetWorker();
        }
        return instance;
    }

    public ArrayList<DeviceGetEntry> getBodyInfo() {
        return bodyInfo;
    }

    public ArrayList<HeaderEntry> getHeaderInfo() {
        return headerInfo;
    }

    @Override
    protected boolean parseReceiveMessage(byte[] responseBody, String jsonString, ContentListRequest contentListRequest) {
        DeviceGetParser parser = new DeviceGetParser(jsonString);
        boolean isSuccess = parser.parse();
        // Plain reference assignment, so the worker holds the parser's own lists, not copies,
        // whatever parse returned.
        headerInfo = parser.HeaderInfo;
        bodyInfo = parser.BodyInfo;
        return isSuccess;
    }
}
