/*
 * Parses a geofence-delete response through GeoFenceDeleteParser and stores its header and body
 * lists on a single lazily created worker. Only parseReceiveMessage writes these fields; both
 * getters return null until it has run once, and each run overwrites what the previous response
 * left.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.GeoFenceDeleteEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.GeoFenceDeleteParser;

import java.util.ArrayList;

/**
 * GeoFence Delete
 */
public class GeoFenceDeleteWorker extends AbstractContentListWorker {
    /**
     * Created on the first getSingleton call and returned unchanged afterwards.
     */
    private static GeoFenceDeleteWorker instance;
    private ArrayList<HeaderEntry> headerInfo;
    private ArrayList<GeoFenceDeleteEntry> bodyInfo;

    private GeoFenceDeleteWorker() {
    }

    public static GeoFenceDeleteWorker getSingleton() {
        if (instance == null) {
            instance = new GeoFenceDeleteWorker();
        }
        return instance;
    }

    public ArrayList<GeoFenceDeleteEntry> getBodyInfo() {
        return bodyInfo;
    }

    public ArrayList<HeaderEntry> getHeaderInfo() {
        return headerInfo;
    }

    @Override
    protected boolean parseReceiveMessage(byte[] responseBody, String jsonString, ContentListRequest contentListRequest) {
        GeoFenceDeleteParser parser = new GeoFenceDeleteParser(jsonString);
        boolean isSuccess = parser.parse();
        // Overwritten on every call, success or not, with the parser's own lists rather than
        // copies.
        headerInfo = parser.HeaderInfo;
        bodyInfo = parser.BodyInfo;
        return isSuccess;
    }
}
