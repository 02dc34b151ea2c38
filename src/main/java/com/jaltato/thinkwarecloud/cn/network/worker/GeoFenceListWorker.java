/*
 * Turns a geofence-list response into HeaderEntry and GeoFenceListEntry lists using
 * GeoFenceListParser, keeping the result on the one shared worker. Callers parse first and then
 * read through the getters; before any parse both lists are null, and each new response replaces
 * the lists entirely rather than adding to them.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.GeoFenceListEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.GeoFenceListParser;

import java.util.ArrayList;

/**
 * GeoFence List
 */
public class GeoFenceListWorker extends AbstractContentListWorker {
    /**
     * Built lazily by getSingleton and shared by every caller afterwards.
     */
    private static GeoFenceListWorker instance;
    private ArrayList<HeaderEntry> headerInfo;
    private ArrayList<GeoFenceListEntry> bodyInfo;

    private GeoFenceListWorker() {
    }

    public static GeoFenceListWorker getSingleton() {
        if (instance == null) {
            instance = new GeoFenceListWorker();
        }
        return instance;
    }

    public ArrayList<GeoFenceListEntry> getBodyInfo() {
        return bodyInfo;
    }

    public ArrayList<HeaderEntry> getHeaderInfo() {
        return headerInfo;
    }

    @Override
    protected boolean parseReceiveMessage(byte[] responseBody, String jsonString, ContentListRequest contentListRequest) {
        GeoFenceListParser parser = new GeoFenceListParser(jsonString);
        boolean isSuccess = parser.parse();
        // Stored regardless of the parse result, so after a failure the body list is whatever the
        // parser produced, not the earlier list.
        headerInfo = parser.HeaderInfo;
        bodyInfo = parser.BodyInfo;
        return isSuccess;
    }
}
