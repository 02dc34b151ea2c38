/*
 * Parses the init response through InitParser into header entries and InitEntry items, and keeps
 * them on one lazily built worker for later reads. Each call to parseReceiveMessage overwrites
 * both lists; before the first call the getters return null.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.InitEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.InitParser;

import java.util.ArrayList;

/**
 * 解析内容Init
 */
public class InitWorker extends AbstractContentListWorker {
    /**
     * Set on the first getSingleton call; all later calls share it.
     */
    private static InitWorker instance;
    private ArrayList<HeaderEntry> headerInfo;
    private ArrayList<InitEntry> bodyInfo;

    private InitWorker() {
    }

    public static InitWorker getSingleton() {
        if (instance == null) {
            instance = new InitWorker();
        }
        return instance;
    }

    public ArrayList<InitEntry> getBodyInfo() {
        return bodyInfo;
    }

    public ArrayList<HeaderEntry> getHeaderInfo() {
        return headerInfo;
    }

    @Override
    protected boolean parseReceiveMessage(byte[] responseBody, String jsonString, ContentListRequest contentListRequest) {
        InitParser parser = new InitParser(jsonString);
        boolean isSuccess = parser.parse();
        // Taken from the parser by reference and kept whether or not parse succeeded.
        headerInfo = parser.HeaderInfo;
        bodyInfo = parser.BodyInfo;
        return isSuccess;
    }
}
