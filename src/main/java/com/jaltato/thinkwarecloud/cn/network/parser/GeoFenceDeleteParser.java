/*
 * Handles the reply to a geofence-delete request. parse keeps only resultCd and resultType, as one
 * HeaderEntry, and leaves BodyInfo empty after every call.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.GeoFenceDeleteEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoFenceDeleteParser {
    public ArrayList<HeaderEntry> HeaderInfo;
    public ArrayList<GeoFenceDeleteEntry> BodyInfo;
    private String responseBody;
    private GeoFenceDeleteEntry currentEntry;
    private JSONObject responseJson;
    private String successCode;

    public GeoFenceDeleteParser(String body) {
        this.HeaderInfo = new ArrayList<>();
        this.BodyInfo = new ArrayList<>();
        this.responseBody = "";
        this.successCode = "000";
        this.responseBody = body;
    }

    /**
     * A true result only means both header fields were read. A failed delete still returns true,
     * with its own resultCd in the header.
     */
    public boolean parse() {
        this.HeaderInfo.clear();
        this.BodyInfo.clear();
        try {
            this.responseJson = new JSONObject(this.responseBody);
            HeaderEntry rawData = new HeaderEntry();
            rawData.setValue("resultCd", this.responseJson.getString("resultCd"));
            rawData.setValue("resultType", this.responseJson.getString("resultType"));
            this.HeaderInfo.add(rawData);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return !this.HeaderInfo.isEmpty();
        }
    }
}
