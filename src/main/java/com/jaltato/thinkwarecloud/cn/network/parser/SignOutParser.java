/*
 * Parses a status-only JSON reply into a HeaderEntry holding resultCd and resultType, stored in
 * the public HeaderInfo list; BodyInfo is cleared on each parse() and left empty.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.SignOutEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于登出解析。
 */
public class SignOutParser {

    public ArrayList<HeaderEntry> HeaderInfo = new ArrayList<HeaderEntry>();
    public ArrayList<SignOutEntry> BodyInfo = new ArrayList<SignOutEntry>();

    private JSONObject jsonRoot;
    private SignOutEntry currentEntry;
    private String responseText = "";
    private String successCode = "000";

    public SignOutParser(String responseText) {
        this.responseText = responseText;
    }

    public boolean parse() {
        HeaderInfo.clear();
        BodyInfo.clear();

        try {
            jsonRoot = new JSONObject(responseText);

            HeaderEntry header = new HeaderEntry();

            header.setValue("resultCd", jsonRoot.getString("resultCd"));
            header.setValue("resultType", jsonRoot.getString("resultType"));

            HeaderInfo.add(header);

            return true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only reached after an exception, which leaves both lists empty because they were cleared
        // at the start and the header is added only on full success.
        return false;
    }
}
