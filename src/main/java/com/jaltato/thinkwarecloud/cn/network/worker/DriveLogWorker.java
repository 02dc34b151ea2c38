/*
 * Parses a drive-log response with DriveLogParser into header entries and a list of DriveLogEntry
 * items, and keeps both on the one shared worker. Each parseReceiveMessage call replaces the
 * stored lists; the getters simply return them, which is null until a response has gone through.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.DriveLogEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.DriveLogParser;

import java.util.ArrayList;

/**
 * 解析内容 Drive Log
 */
public class DriveLogWorker extends AbstractContentListWorker {
    /**
     * Lazily set on the first getSingleton call, then reused.
     */
    private static DriveLogWorker instance;
    private ArrayList<HeaderEntry> headerInfo;
    private ArrayList<DriveLogEntry> bodyInfo;

    private DriveLogWorker() {
    }

    public static DriveLogWorker getSingleton() {
        if (instance == null) {
            instance = new DriveLogWorker();
        }
        return instance;
    }

    public ArrayList<DriveLogEntry> getBodyInfo() {
        return bodyInfo;
    }

    public ArrayList<HeaderEntry> getHeaderInfo() {
        return headerInfo;
    }

    @Override
    protected boolean parseReceiveMessage(byte[] responseBody, String jsonString, ContentListRequest contentListRequest) {
        DriveLogParser parser = new DriveLogParser(jsonString);
        boolean isSuccess = parser.parse();
        // Assigned even on failure, so the getters always show the last parse attempt, not the
        // last success.
        headerInfo = parser.HeaderInfo;
        bodyInfo = parser.BodyInfo;
        return isSuccess;
    }
}
