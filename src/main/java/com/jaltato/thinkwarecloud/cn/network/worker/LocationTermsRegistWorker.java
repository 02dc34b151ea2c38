/*
 * Handles a location-terms-register response that carries only a header: SgwNoBodyParser reads the
 * JSON and the worker keeps just the parsed header list. getHeaderInfo is the only accessor and
 * returns null until the first response is parsed.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.SgwNoBodyParser;

import java.util.ArrayList;

/**
 * 解析内容 Location Terms Regist
 */
public class LocationTermsRegistWorker extends AbstractContentListWorker {
    /**
     * Set lazily by getSingleton and reused for all later calls.
     */
    private static LocationTermsRegistWorker instance;
    private ArrayList<HeaderEntry> headerInfo;

    private LocationTermsRegistWorker() {
    }

    public static LocationTermsRegistWorker getSingleton() {
        if (instance == null) {
            instance = new LocationTermsRegistWorker();
        }
        return instance;
    }

    public ArrayList<HeaderEntry> getHeaderInfo() {
        return headerInfo;
    }

    @Override
    protected boolean parseReceiveMessage(byte[] responseBody, String jsonString, ContentListRequest contentListRequest) {
        SgwNoBodyParser parser = new SgwNoBodyParser(jsonString);
        boolean isSuccess = parser.parse();
        // Overwritten on each call, whether or not parse succeeded; the returned flag is the only
        // failure signal.
        headerInfo = parser.HeaderInfo;
        return isSuccess;
    }
}
