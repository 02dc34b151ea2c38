/*
 * Handles a leave-account response whose useful content is only its header: SgwNoBodyParser parses
 * the JSON string and just its header list is kept on the shared worker. There is no body list, so
 * getHeaderInfo is the sole result and is null until a response has been parsed.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.SgwNoBodyParser;

import java.util.ArrayList;

/**
 * 解析内容Leave Account
 */
public class LeaveAccountWorker extends AbstractContentListWorker {
    /**
     * Lazily created by getSingleton and reused afterwards.
     */
    private static LeaveAccountWorker instance;
    private ArrayList<HeaderEntry> headerInfo;

    private LeaveAccountWorker() {
    }

    public static LeaveAccountWorker getSingleton() {
        if (instance == null) {
            instance = new LeaveAccountWorker();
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
        // Replaced on every call, even when parse returns false.
        headerInfo = parser.HeaderInfo;
        return isSuccess;
    }
}
