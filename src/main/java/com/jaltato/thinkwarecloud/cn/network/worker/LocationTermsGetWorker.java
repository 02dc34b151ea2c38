/*
 * Parses a location-terms-get response with LocationTermsGetParser and stores the resulting header
 * and body lists on a single lazily created worker. The getters return these fields as they stand:
 * null before any response, otherwise the lists from the latest parseReceiveMessage call, which
 * fully replaces the earlier ones.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.LocationTermsGetEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.LocationTermsGetParser;

import java.util.ArrayList;

/**
 * 解析内容 Location Terms Get
 */
public class LocationTermsGetWorker extends AbstractContentListWorker {
    /**
     * Created once, on the first getSingleton call, then shared.
     */
    private static LocationTermsGetWorker instance;
    private ArrayList<HeaderEntry> headerInfo;
    private ArrayList<LocationTermsGetEntry> bodyInfo;

    private LocationTermsGetWorker() {
    }

    public static LocationTermsGetWorker getSingleton() {
        if (instance == null) {
            instance = new LocationTermsGetWorker();
        }
        return instance;
    }

    public ArrayList<LocationTermsGetEntry> getBodyInfo() {
        return bodyInfo;
    }

    public ArrayList<HeaderEntry> getHeaderInfo() {
        return headerInfo;
    }

    @Override
    protected boolean parseReceiveMessage(byte[] responseBody, String jsonString, ContentListRequest contentListRequest) {
        LocationTermsGetParser parser = new LocationTermsGetParser(jsonString);
        boolean isSuccess = parser.parse();
        // The parser's lists are kept by reference and are assigned even when parse reports
        // failure.
        headerInfo = parser.HeaderInfo;
        bodyInfo = parser.BodyInfo;
        return isSuccess;
    }
}
