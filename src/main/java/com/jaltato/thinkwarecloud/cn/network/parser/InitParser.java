/*
 * Parses the initial reply of a session, which holds header fields and, on success, four top-level
 * values: version, key, salt and accountLeaveYn. The header goes into HeaderInfo. When resultCd is
 * "000", those four values go into one InitEntry in BodyInfo; otherwise BodyInfo stays empty.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.InitEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InitParser {
    public ArrayList<HeaderEntry> HeaderInfo;
    public ArrayList<InitEntry> BodyInfo;
    private String responseBody;
    private InitEntry currentEntry;
    private JSONObject responseJson;
    private String successCode;

    public InitParser(String body) {
        this.HeaderInfo = new ArrayList<>();
        this.BodyInfo = new ArrayList<>();
        this.responseBody = "";
        this.successCode = "000";
        this.responseBody = body;
    }

    public boolean parse() {
        this.HeaderInfo.clear();
        this.BodyInfo.clear();
        try {
            this.responseJson = new JSONObject(this.responseBody);
            String resultCode = this.responseJson.getString("resultCd");
            HeaderEntry rawData = new HeaderEntry();
            rawData.setValue("resultCd", this.responseJson.getString("resultCd"));
            rawData.setValue("resultType", this.responseJson.getString("resultType"));
            this.HeaderInfo.add(rawData);
            // All four values must be present. If one is missing, no entry is added, and parse
            // still returns true because the header was stored.
            if (resultCode.equals(this.successCode)) {
                this.currentEntry = new InitEntry();
                this.currentEntry.setValue("version", this.responseJson.getString("version"));
                this.currentEntry.setValue("key", this.responseJson.getString("key"));
                this.currentEntry.setValue("salt", this.responseJson.getString("salt"));
                this.currentEntry.setValue("accountLeaveYn", this.responseJson.getString("accountLeaveYn"));
                this.BodyInfo.add(this.currentEntry);
            }
            // The entry is cleared on both paths, so no entry carries over to the next parse call.
            this.currentEntry = null;
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return !this.HeaderInfo.isEmpty();
        }
    }
}
