/*
 * Handles a device-language response: DeviceLangParser reads the JSON string, and its header and
 * body lists are kept on the one shared worker for later reads through the getters. Each parse
 * replaces the previous lists, so the getters reflect only the most recent response and return
 * null before the first one.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.DeviceLangEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.DeviceLangParser;

import java.util.ArrayList;

/**
 * 解析内容Device Lang
 */
public class DeviceLangWorker extends AbstractContentListWorker {
    /**
     * Filled lazily by getSingleton; one instance serves all callers.
     */
    private static DeviceLangWorker instance;
    private ArrayList<HeaderEntry> headerInfo;
    private ArrayList<DeviceLangEntry> bodyInfo;

    private DeviceLangWorker() {
    }

    public static DeviceLangWorker getSingleton() {
        if (instance == null) {
            instance = new DeviceLangWorker();
        }
        return instance;
    }

    public ArrayList<DeviceLangEntry> getBodyInfo() {
        return bodyInfo;
    }

    public ArrayList<HeaderEntry> getHeaderInfo() {
        return headerInfo;
    }

    @Override
    protected boolean parseReceiveMessage(byte[] responseBody, String jsonString, ContentListRequest contentListRequest) {
        DeviceLangParser parser = new DeviceLangParser(jsonString);
        // The parser's success flag is passed back unchanged, but the lists below are stored
        // regardless of it.
        boolean isSuccess = parser.parse();
        headerInfo = parser.HeaderInfo;
        bodyInfo = parser.BodyInfo;
        return isSuccess;
    }
}
