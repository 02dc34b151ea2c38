/*
 * Handles replies whose JSON holds no body: parse() keeps only resultCd and resultType in one
 * HeaderEntry, appended to the public HeaderInfo list after the list is emptied, so each call
 * replaces the previous result.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 无数据的应答数据解析。
 */

public class SgwNoBodyParser {

    public ArrayList<HeaderEntry> HeaderInfo = new ArrayList<HeaderEntry>();

    private JSONObject jsonRoot;
    private String responseText = "";

    public SgwNoBodyParser(String responseText) {
        this.responseText = responseText;
    }

    public boolean parse() {
        HeaderInfo.clear();

        try {
            jsonRoot = new JSONObject(responseText);

            HeaderEntry header = new HeaderEntry();

            header.setValue("resultCd", jsonRoot.getString("resultCd"));
            header.setValue("resultType", jsonRoot.getString("resultType"));

            HeaderInfo.add(header);

            return true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after an exception, when the header was never added, so the result is
        // false.
        return !HeaderInfo.isEmpty();
    }
}
