/*
 * Parses a password-reset response with PasswordResetParser and stores its header and body lists
 * on a single lazily built worker. Only parseReceiveMessage writes the fields; the two getters
 * return them directly, which is null before any response and the latest parsed lists afterwards.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.PasswordResetEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.PasswordResetParser;

import java.util.ArrayList;

/**
 * Password Reset
 */
public class PasswordResetWorker extends AbstractContentListWorker {
    /**
     * Built the first time getSingleton finds it null and shared from then on.
     */
    private static PasswordResetWorker instance;
    private ArrayList<HeaderEntry> headerInfo;
    private ArrayList<PasswordResetEntry> bodyInfo;

    private PasswordResetWorker() {
    }

    public static PasswordResetWorker getSingleton() {
        if (instance == null) {
            instance = new PasswordResetWorker();
        }
        return instance;
    }

    public ArrayList<PasswordResetEntry> getBodyInfo() {
        return bodyInfo;
    }

    public ArrayList<HeaderEntry> getHeaderInfo() {
        return headerInfo;
    }

    @Override
    protected boolean parseReceiveMessage(byte[] responseBody, String jsonString, ContentListRequest contentListRequest) {
        PasswordResetParser parser = new PasswordResetParser(jsonString);
        boolean isSuccess = parser.parse();
        // Assigned by reference and regardless of the parse result, so a failed response still
        // replaces earlier lists.
        headerInfo = parser.HeaderInfo;
        bodyInfo = parser.BodyInfo;
        return isSuccess;
    }
}
