/*
 * Flattens a drive-log reply, which holds a list of blackboxes each with its own list of logs,
 * into one DriveLogEntry per log in BodyInfo. The response's resultCd and resultType go into a
 * single HeaderEntry. Each entry repeats its blackbox's uuid and nickname next to the log's
 * fields, so callers can group entries again by uuid. Entries appear in response order: blackbox
 * by blackbox, log by log.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.DriveLogEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriveLogParser {
    public ArrayList<HeaderEntry> HeaderInfo;
    public ArrayList<DriveLogEntry> BodyInfo;
    private String responseBody;
    private DriveLogEntry currentEntry;
    private JSONObject responseJson;
    private String successCode;

    public DriveLogParser(String body) {
        this.HeaderInfo = new ArrayList<>();
        this.BodyInfo = new ArrayList<>();
        this.responseBody = "";
        this.successCode = "000";
        this.responseBody = body;
    }

    /**
     * Example: resultCd "000" with two blackboxes, the first with three logs and the second with
     * none, yields four entries. The first three carry every log field; the last carries only uuid
     * and nickname. Any other resultCd leaves BodyInfo empty.
     */
    public boolean parse() {
        this.HeaderInfo.clear();
        this.BodyInfo.clear();
        try {
            this.responseJson = new JSONObject(this.responseBody);
            String code = this.responseJson.getString("resultCd");
            this.responseJson.getString("resultType");
            HeaderEntry rawData = new HeaderEntry();
            rawData.setValue("resultCd", this.responseJson.getString("resultCd"));
            rawData.setValue("resultType", this.responseJson.getString("resultType"));
            this.HeaderInfo.add(rawData);
            if (code.equals(this.successCode)) {
                JSONArray array = this.responseJson.getJSONArray("blackboxes");
                // An empty "blackboxes" array adds nothing, so BodyInfo stays empty, but parse
                // still returns true.
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // uuid and nickname are read once per blackbox and copied into every log
                        // entry made from it.
                        String uuid = array.getJSONObject(i).getString("uuid");
                        String nickname = array.getJSONObject(i).getString("nickname");
                        JSONArray array_driveLog = array.getJSONObject(i).getJSONArray("drivelogs");
                        if (array_driveLog != null && array_driveLog.length() > 0) {
                            for (int j = 0; j < array_driveLog.length(); j++) {
                                JSONObject driveLog_Data = array_driveLog.getJSONObject(j);
                                this.currentEntry = new DriveLogEntry();
                                this.currentEntry.setValue("uuid", uuid);
                                this.currentEntry.setValue("nickname", nickname);
                                // Every log field is read as a string, including numbers such as
                                // lat, lng and speed. The entry keeps the text form, and callers
                                // must convert it themselves.
                                this.currentEntry.setValue("dateTime", driveLog_Data.getString("dateTime"));
                                this.currentEntry.setValue("deviceMode", driveLog_Data.getString("deviceMode"));
                                this.currentEntry.setValue("eventType", driveLog_Data.getString("eventType"));
                                this.currentEntry.setValue("shockPosition", driveLog_Data.getString("shockPosition"));
                                this.currentEntry.setValue("lat", driveLog_Data.getString("lat"));
                                this.currentEntry.setValue("lng", driveLog_Data.getString("lng"));
                                this.currentEntry.setValue("azimuth", driveLog_Data.getString("azimuth"));
                                this.currentEntry.setValue("speed", driveLog_Data.getString("speed"));
                                this.currentEntry.setValue("batt", driveLog_Data.getString("batt"));
                                this.currentEntry.setValue("gPeak", driveLog_Data.getString("gPeak"));
                                this.currentEntry.setValue("suddenStop", driveLog_Data.getString("suddenStop"));
                                this.currentEntry.setValue("quickTurn", driveLog_Data.getString("quickTurn"));
                                this.currentEntry.setValue("overSpeed", driveLog_Data.getString("overSpeed"));
                                this.currentEntry.setValue("driveMode", driveLog_Data.getString("driveMode"));
                                // Entries are added one at a time, so if a later log lacks a
                                // field, the entries already built remain in BodyInfo.
                                this.BodyInfo.add(this.currentEntry);
                                this.currentEntry = null;
                            }
                        } else {
                            // a blackbox without drive logs still gets an entry with its uuid and nickname
                            this.currentEntry = new DriveLogEntry();
                            this.currentEntry.setValue("uuid", uuid);
                            this.currentEntry.setValue("nickname", nickname);
                            this.BodyInfo.add(this.currentEntry);
                            this.currentEntry = null;
                        }
                    }
                }
            }
            return true;
        } catch (JSONException e) {
            // Because the header is stored before the loops, a missing field in any blackbox or
            // log still returns true, with BodyInfo holding only the entries built before the
            // failure.
            e.printStackTrace();
            return !this.HeaderInfo.isEmpty();
        }
    }
}
