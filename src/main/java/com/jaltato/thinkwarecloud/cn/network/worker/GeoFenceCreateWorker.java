/*
 * Handles the reply to a geofence-create request: GeoFenceCreateParser turns the JSON string into
 * header and body lists, which are kept on one shared worker instance. parseReceiveMessage writes
 * them and the getters read them back, so the getters give null before the first response and the
 * newest lists afterwards.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.GeoFenceCreateEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.GeoFenceCreateParser;

import java.util.ArrayList;

/**
 * GeoFence Create
 */
public class GeoFenceCreateWorker extends AbstractContentListWorker {
    /**
     * Set when getSingleton first finds it null; each later call gets this object.
     */
    private static GeoFenceCreateWorker instance;
    private ArrayList<HeaderEntry> headerInfo;
    private ArrayList<GeoFenceCreateEntry> bodyInfo;

    private GeoFenceCreateWorker() {
    }

    public static GeoFenceCreateWorker getSingleton() {
        if (instance == null) {
            instance = new GeoFenceCreateWorker();
        }
        return instance;
    }

    public ArrayList<GeoFenceCreateEntry> getBodyInfo() {
        return bodyInfo;
    }

    public ArrayList<HeaderEntry> getHeaderInfo() {
        return headerInfo;
    }

    @Override
    protected boolean parseReceiveMessage(byte[] responseBody, String jsonString, ContentListRequest contentListRequest) {
        GeoFenceCreateParser parser = new GeoFenceCreateParser(jsonString);
        boolean isSuccess = parser.parse();
        // The worker keeps references to the parser's lists whether or not parse succeeded; only
        // the returned flag tells the two cases apart.
        headerInfo = parser.HeaderInfo;
        bodyInfo = parser.BodyInfo;
        return isSuccess;
    }
}
