/*
 * Reads whether the user has agreed to the location terms. The reply's resultCd and resultType
 * become one HeaderEntry. When resultCd is "000", the top-level locTermsAgreeYn string becomes the
 * single field of one LocationTermsAgreeInfoEntry in BodyInfo.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.LocationTermsAgreeInfoEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationTermsAgreeInfoParser {
    public ArrayList<HeaderEntry> HeaderInfo;
    public ArrayList<LocationTermsAgreeInfoEntry> BodyInfo;
    private String responseBody;
    private LocationTermsAgreeInfoEntry currentEntry;
    private JSONObject responseJson;
    private String successCode;

    public LocationTermsAgreeInfoParser(String body) {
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
            // With any other code, or when locTermsAgreeYn is missing, BodyInfo stays empty while
            // parse returns true. An empty BodyInfo therefore means the agreement state is
            // unknown, not that the terms were declined.
            if (resultCode.equals(this.successCode)) {
                this.currentEntry = new LocationTermsAgreeInfoEntry();
                this.currentEntry.setValue("locTermsAgreeYn", this.responseJson.getString("locTermsAgreeYn"));
                this.BodyInfo.add(this.currentEntry);
                this.currentEntry = null;
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return !this.HeaderInfo.isEmpty();
        }
    }
}
