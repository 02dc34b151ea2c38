/*
 * Reads the response to a geofence monitoring-modify request with GeoFenceMonitoringModifyParser
 * and holds the parsed header and body lists on a single shared worker. parseReceiveMessage is the
 * only method that writes the fields, and getHeaderInfo and getBodyInfo return them directly, so
 * they are null until the first parse and reflect only the latest response afterwards.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.GeoFenceMonitoringModifyEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.GeoFenceMonitoringModifyParser;

import java.util.ArrayList;

/**
 * GeoFence Monitoring Modify
 */
public class GeoFenceMonitoringModifyWorker extends AbstractContentListWorker {
    /**
     * Created the first time getSingleton is called and reused from then on.
     */
    private static GeoFenceMonitoringModifyWorker instance;
    private ArrayList<HeaderEntry> headerInfo;
    private ArrayList<GeoFenceMonitoringModifyEntry> bodyInfo;

    private GeoFenceMonitoringModifyWorker() {
    }

    public static GeoFenceMonitoringModifyWorker getSingleton() {
        if (instance == null) {
            instance = new GeoFenceMonitoringModifyWorker();
        }
        return instance;
    }

    public ArrayList<GeoFenceMonitoringModifyEntry> getBodyInfo() {
        return bodyInfo;
    }

    public ArrayList<HeaderEntry> getHeaderInfo() {
        return headerInfo;
    }

    @Override
    protected boolean parseReceiveMessage(byte[] responseBody, String jsonString, ContentListRequest contentListRequest) {
        GeoFenceMonitoringModifyParser parser = new GeoFenceMonitoringModifyParser(jsonString);
        boolean isSuccess = parser.parse();
        // Both lists come straight from the parser and are kept even when parse returns false; the
        // boolean is the only failure signal.
        headerInfo = parser.HeaderInfo;
        bodyInfo = parser.BodyInfo;
        return isSuccess;
    }
}
