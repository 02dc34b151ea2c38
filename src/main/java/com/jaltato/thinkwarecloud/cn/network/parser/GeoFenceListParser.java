/*
 * Reads the geofence list reply: one HeaderEntry with resultCd and resultType, plus
 * GeoFenceListEntry items in BodyInfo. The top-level geofenceYn flag is stored only on the first
 * entry, which is created before the loop. When resultCd is "000", each element of "geofences"
 * becomes one entry with eight string fields. An empty array still yields one entry holding just
 * the flag.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.GeoFenceListEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoFenceListParser {
    public ArrayList<HeaderEntry> HeaderInfo;
    public ArrayList<GeoFenceListEntry> BodyInfo;
    private String responseBody;
    private GeoFenceListEntry currentEntry;
    private JSONObject responseJson;
    private String successCode;

    public GeoFenceListParser(String body) {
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
            // the first entry also carries the geofenceYn flag
            this.currentEntry = new GeoFenceListEntry();
            // A missing geofenceYn key makes getString throw, which ends parse. Because the header
            // is already stored, parse returns true with BodyInfo empty.
            if (this.responseJson.getString("geofenceYn") != null) {
                this.currentEntry.setValue("geofenceYn", this.responseJson.getString("geofenceYn"));
            }
            // For any other resultCd, the entry that holds geofenceYn is never added, so BodyInfo
            // stays empty.
            if (resultCode.equals(this.successCode)) {
                JSONArray array = this.responseJson.getJSONArray("geofences");
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject geoData = array.getJSONObject(i);
                        // Index 0 reuses the entry made before the loop, and later indexes get
                        // fresh ones. Example: three geofences give three entries, and only the
                        // first also has geofenceYn.
                        if (i > 0) {
                            this.currentEntry = new GeoFenceListEntry();
                        }
                        this.currentEntry.setValue("geofenceId", geoData.getString("geofenceId"));
                        this.currentEntry.setValue("uuid", geoData.getString("uuid"));
                        this.currentEntry.setValue("name", geoData.getString("name"));
                        this.currentEntry.setValue("lat", geoData.getString("lat"));
                        this.currentEntry.setValue("lng", geoData.getString("lng"));
                        this.currentEntry.setValue("radius", geoData.getString("radius"));
                        this.currentEntry.setValue("notificationType", geoData.getString("notificationType"));
                        this.currentEntry.setValue("created", geoData.getString("created"));
                        this.BodyInfo.add(this.currentEntry);
                        this.currentEntry = null;
                    }
                } else {
                    // With no geofences, the flag still reaches callers as a single entry with no
                    // geofence fields.
                    this.BodyInfo.add(this.currentEntry);
                    this.currentEntry = null;
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return !this.HeaderInfo.isEmpty();
        }
    }
}
