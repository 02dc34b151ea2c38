/*
 * Turns a password-change response into header entries and PasswordChangeEntry items through
 * PasswordChangeParser, and keeps both lists on one shared worker. parseReceiveMessage writes them
 * and the getters read them back, giving null before the first response and the newest lists after
 * each parse.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.PasswordChangeEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.PasswordChangeParser;

import java.util.ArrayList;

/**
 * Password Change
 */
public class PasswordChangeWorker extends AbstractContentListWorker {
    /**
     * Created on the first getSingleton call and returned unchanged afterwards.
     */
    private static PasswordChangeWorker instance;
    private ArrayList<HeaderEntry> headerInfo;
    private ArrayList<PasswordChangeEntry> bodyInfo;

    private PasswordChangeWorker() {
    }

    public static PasswordChangeWorker getSingleton() {
        if (instance == null) {
            instance = new PasswordChangeWorker();
        }
        return instance;
    }

    public ArrayList<PasswordChangeEntry> getBodyInfo() {
        return bodyInfo;
    }

    public ArrayList<HeaderEntry> getHeaderInfo() {
        return headerInfo;
    }

    @Override
    protected boolean parseReceiveMessage(byte[] responseBody, String jsonString, ContentListRequest contentListRequest) {
        PasswordChangeParser parser = new PasswordChangeParser(jsonString);
        boolean isSuccess = parser.parse();
        // Both lists are taken from the parser even when parse returns false, so they reflect the
        // last attempt, not the last success.
        headerInfo = parser.HeaderInfo;
        bodyInfo = parser.BodyInfo;
        return isSuccess;
    }
}
