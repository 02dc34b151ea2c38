/*
 * Reads the list of location terms documents from a reply. Header fields go into one HeaderEntry.
 * When resultCd is "000", each element of "locTermsList" becomes a LocationTermsGetEntry with
 * termsCode, termsTitle, termsUrl and version, kept in response order in BodyInfo.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.LocationTermsGetEntry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationTermsGetParser {
    public ArrayList<HeaderEntry> HeaderInfo;
    public ArrayList<LocationTermsGetEntry> BodyInfo;
    private String responseBody;
    private LocationTermsGetEntry currentEntry;
    private JSONObject responseJson;
    private String successCode;

    public LocationTermsGetParser(String body) {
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
            if (resultCode.equals(this.successCode)) {
                JSONArray array = this.responseJson.getJSONArray("locTermsList");
                // An empty list gives an empty BodyInfo and a true result, the same as a
                // non-success code.
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject geoData = array.getJSONObject(i);
                        this.currentEntry = new LocationTermsGetEntry();
                        this.currentEntry.setValue("termsCode", geoData.getString("termsCode"));
                        this.currentEntry.setValue("termsTitle", geoData.getString("termsTitle"));
                        this.currentEntry.setValue("termsUrl", geoData.getString("termsUrl"));
                        this.currentEntry.setValue("version", geoData.getString("version"));
                        // Entries are added as they are built. If, for example, the third element
                        // lacks termsUrl, the first two stay in BodyInfo and parse still returns
                        // true.
                        this.BodyInfo.add(this.currentEntry);
                        this.currentEntry = null;
                    }
                }
            }
            return true;
        } catch (JSONException e) {
            // Returns true whenever the header was stored before the failure. Only unreadable text
            // or missing header fields give false.
            e.printStackTrace();
            return !this.HeaderInfo.isEmpty();
        }
    }
}
