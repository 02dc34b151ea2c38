/*
 * Converts a JSON reply into a HeaderEntry plus one RecordListEntry per element of
 * recordUploadList. parse() records resultCd and resultType first and walks the array only when
 * resultCd is "000", copying eight string fields from each element. Callers read the public
 * HeaderInfo and BodyInfo lists, which every parse() call empties before refilling.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.RecordListEntry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordListParser {

    public ArrayList<HeaderEntry> HeaderInfo = new ArrayList<HeaderEntry>();
    public ArrayList<RecordListEntry> BodyInfo = new ArrayList<RecordListEntry>();

    private JSONObject jsonRoot;
    private RecordListEntry currentEntry;
    private String responseText = "";
    private String successCode = "000";

    public RecordListParser(String responseText) {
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
                // getJSONArray throws when the key is absent or not an array, which sends control
                // to the catch with the header already stored.
                JSONArray recordUploadList = jsonRoot.getJSONArray("recordUploadList");
                if (recordUploadList != null && recordUploadList.length() > 0) {
                    // Entries are appended in array order; a present but empty array leaves
                    // BodyInfo empty and parse() still returns true.
                    for (int i = 0; i < recordUploadList.length(); i++) {
                        JSONObject item = recordUploadList.getJSONObject(i);
                        currentEntry = new RecordListEntry();//将解析到的数据赋值给实体
                        // Every field is required: if the third element lacks sendDt, BodyInfo
                        // keeps the two entries built so far and parse() still returns true
                        // because the header is present.
                        currentEntry.setValue("recordId", item.getString("recordId"));
                        currentEntry.setValue("recordFileStatus", item.getString("recordFileStatus"));
                        currentEntry.setValue("recordPlayUrl", item.getString("recordPlayUrl"));
                        currentEntry.setValue("recordDownUrl", item.getString("recordDownUrl"));
                        currentEntry.setValue("recordFileName", item.getString("recordFileName"));
                        currentEntry.setValue("recordFilePath", item.getString("recordFilePath"));
                        currentEntry.setValue("createdDt", item.getString("createdDt"));
                        currentEntry.setValue("sendDt", item.getString("sendDt"));

                        BodyInfo.add(currentEntry);
                        currentEntry = null;
                    }
                }
            }
            return true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return !HeaderInfo.isEmpty();
    }
}
