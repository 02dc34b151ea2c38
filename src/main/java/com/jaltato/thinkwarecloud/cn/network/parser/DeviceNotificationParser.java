/*
 * Converts a JSON reply about one device's notification settings into two public lists that
 * callers read after calling parse: HeaderInfo and BodyInfo. The constructor only stores the
 * response text. Each call to parse empties both lists and reparses from scratch. It first stores
 * resultCd and resultType as a single HeaderEntry. Only when resultCd equals "000" does it copy
 * seven string fields of the nested "device" object into one DeviceNotificationEntry.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.DeviceNotificationEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceNotificationParser {
    public ArrayList<HeaderEntry> HeaderInfo;
    public ArrayList<DeviceNotificationEntry> BodyInfo;
    private String responseBody;
    private DeviceNotificationEntry currentEntry;
    private JSONObject responseJson;
    private String successCode;

    public DeviceNotificationParser(String body) {
        this.HeaderInfo = new ArrayList<>();
        this.BodyInfo = new ArrayList<>();
        this.responseBody = "";
        this.successCode = "000";
        this.responseBody = body;
    }

    /**
     * Returns true once the header is stored, even if the device object or one of its fields is
     * missing, because the catch returns whether HeaderInfo is non-empty. Text that is not JSON,
     * or lacks resultCd or resultType, gives false with both lists empty. Calling parse twice
     * gives the same lists, because both are cleared first.
     */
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
            this.currentEntry = new DeviceNotificationEntry();
            if (resultCode.equals(this.successCode)) {
                JSONObject device = this.responseJson.getJSONObject("device");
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
