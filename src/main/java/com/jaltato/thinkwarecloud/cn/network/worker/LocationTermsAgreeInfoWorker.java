/*
 * Converts a location-terms agreement-info response into HeaderEntry and
 * LocationTermsAgreeInfoEntry lists through LocationTermsAgreeInfoParser and keeps them on one
 * shared worker. parseReceiveMessage writes both fields from the parser and the getters only read
 * them, so callers see null before the first response and the most recent lists after each parse.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.LocationTermsAgreeInfoEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.LocationTermsAgreeInfoParser;

import java.util.ArrayList;

/**
 * 解析内容 Location Terms Agree Info
 */
public class LocationTermsAgreeInfoWorker extends AbstractContentListWorker {
    /**
     * Built on the first getSingleton call and handed to every later caller.
     */
    private static LocationTermsAgreeInfoWorker instance;
    private ArrayList<HeaderEntry> headerInfo;
    private ArrayList<LocationTermsAgreeInfoEntry> bodyInfo;

    private LocationTermsAgreeInfoWorker() {
    }

    public static LocationTermsAgreeInfoWorker getSingleton() {
        if (instance == null) {
            instance = new LocationTermsAgreeInfoWorker();
        }
        return instance;
    }

    public ArrayList<LocationTermsAgreeInfoEntry> getBodyInfo() {
        return bodyInfo;
    }

    public ArrayList<HeaderEntry> getHeaderInfo() {
        return headerInfo;
    }

    @Override
    protected boolean parseReceiveMessage(byte[] responseBody, String jsonString, ContentListRequest contentListRequest) {
        LocationTermsAgreeInfoParser parser = new LocationTermsAgreeInfoParser(jsonString);
        boolean isSuccess = parser.parse();
        // Stored without regard to isSuccess, so a failed parse still replaces the earlier header
        // and body lists.
        headerInfo = parser.HeaderInfo;
        bodyInfo = parser.BodyInfo;
        return isSuccess;
    }
}
