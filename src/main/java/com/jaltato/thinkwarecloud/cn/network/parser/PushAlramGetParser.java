/*
 * Turns a JSON reply into one HeaderEntry and one PushAlramGetEntry. parse() first records
 * resultCd and resultType, then, only when resultCd equals "000", copies the root blackboxCnt and
 * the geofence and emergency flags from the nested pushSetting object into the body entry. Results
 * are read from the public HeaderInfo and BodyInfo lists, which each parse() call empties first.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.PushAlramGetEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PushAlramGetParser {

    public ArrayList<HeaderEntry> HeaderInfo = new ArrayList<HeaderEntry>();
    public ArrayList<PushAlramGetEntry> BodyInfo = new ArrayList<PushAlramGetEntry>();

    private JSONObject jsonRoot;
    private PushAlramGetEntry currentEntry;
    private String responseText = "";
    private String successCode = "000";

    public PushAlramGetParser(String responseText) {
        this.responseText = responseText;
    }

    public boolean parse() {
        HeaderInfo.clear();
        BodyInfo.clear();

        try {
            jsonRoot = new JSONObject(responseText);

            String resultCode = jsonRoot.getString("resultCd");

            HeaderEntry header = new HeaderEntry();
            header.setValue("resultCd", jsonRoot.getString("resultCd"));
            header.setValue("resultType", jsonRoot.getString("resultType"));
            HeaderInfo.add(header);

            if (resultCode.equals(successCode)) {
                JSONObject pushSetting = jsonRoot.getJSONObject("pushSetting");
                currentEntry = new PushAlramGetEntry();//将解析到的数据赋值给实体
                currentEntry.setValue("blackboxCnt", jsonRoot.getString("blackboxCnt"));
                currentEntry.setValue("geofenceNotiYn", pushSetting.getString("geofenceNotiYn"));
                currentEntry.setValue("emergencyNotiYn", pushSetting.getString("emergencyNotiYn"));
                BodyInfo.add(currentEntry);

            } else {
                // Any other code still adds one body element: the current value of currentEntry,
                // which is null here unless an earlier call threw after creating an entry.
                BodyInfo.add(currentEntry);
            }
            currentEntry = null;

            return true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A header that parsed before a missing pushSetting or body field keeps this true, with
        // BodyInfo left empty.
        return !HeaderInfo.isEmpty();
    }
}
