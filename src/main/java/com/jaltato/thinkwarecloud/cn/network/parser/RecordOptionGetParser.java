/*
 * Parses a JSON reply into one HeaderEntry and one RecordOptionGetEntry. After recording resultCd
 * and resultType, a "000" result requires a pushSetting object and copies recordUploadYn from the
 * root object, not from pushSetting, into the body entry. The public HeaderInfo and BodyInfo lists
 * hold the results and are emptied at the start of each parse().
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.RecordOptionGetEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordOptionGetParser {

    public ArrayList<HeaderEntry> HeaderInfo = new ArrayList<HeaderEntry>();
    public ArrayList<RecordOptionGetEntry> BodyInfo = new ArrayList<RecordOptionGetEntry>();

    private JSONObject jsonRoot;
    private RecordOptionGetEntry currentEntry;
    private String responseText = "";
    private String successCode = "000";

    public RecordOptionGetParser(String responseText) {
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
                // 仅校验 pushSetting 对象存在，缺失时抛出异常
                jsonRoot.getJSONObject("pushSetting");
                currentEntry = new RecordOptionGetEntry();//将解析到的数据赋值给实体
                currentEntry.setValue("recordUploadYn", jsonRoot.getString("recordUploadYn"));
                BodyInfo.add(currentEntry);

            } else {
                // Non-success codes still append one element, the current value of currentEntry,
                // which is null unless a previous call threw between creating and clearing it.
                BodyInfo.add(currentEntry);
            }
            currentEntry = null;

            return true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return !HeaderInfo.isEmpty();
    }
}
