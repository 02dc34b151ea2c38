/*
 * Reads a device push-registration reply into HeaderInfo and BodyInfo, which callers read after
 * parse succeeds. The header always holds resultCd and resultType. When resultCd equals "000", the
 * seven string fields of the "device" object become one DevicePushEntry. Each parse call clears
 * both lists first, so the parser can be rerun on the stored body.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.DevicePushEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DevicePushParser {
    public ArrayList<HeaderEntry> HeaderInfo;
    public ArrayList<DevicePushEntry> BodyInfo;
    private String responseBody;
    private DevicePushEntry currentEntry;
    private JSONObject responseJson;
    private String successCode;

    public DevicePushParser(String body) {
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
            // Any other code, such as an error result, leaves BodyInfo empty while parse still
            // returns true. Callers must therefore check the header's resultCd, not just the
            // return value.
            if (resultCode.equals(this.successCode)) {
                JSONObject device = this.responseJson.getJSONObject("device");
                this.currentEntry = new DevicePushEntry();
                this.currentEntry.setValue("deviceId", device.getString("deviceId"));
                this.currentEntry.setValue("pushRegId", device.getString("pushRegId"));
                this.currentEntry.setValue("os", device.getString("os"));
                this.currentEntry.setValue("notificationYn", device.getString("notificationYn"));
                this.currentEntry.setValue("lang", device.getString("lang"));
                this.currentEntry.setValue("created", device.getString("created"));
                this.currentEntry.setValue("updated", device.getString("updated"));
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
