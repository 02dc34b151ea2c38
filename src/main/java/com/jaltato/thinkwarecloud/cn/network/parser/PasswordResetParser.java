/*
 * Parses a JSON reply held as text into a single HeaderEntry carrying its resultCd and resultType,
 * which callers read from the public HeaderInfo list after parse() returns; BodyInfo is cleared on
 * each call but never filled.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.PasswordResetEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于密码重置解析器。
 */
public class PasswordResetParser {

    public ArrayList<HeaderEntry> HeaderInfo = new ArrayList<HeaderEntry>();
    public ArrayList<PasswordResetEntry> BodyInfo = new ArrayList<PasswordResetEntry>();

    private JSONObject jsonRoot;
    private PasswordResetEntry currentEntry;
    private String responseText = "";
    private String successCode = "000";

    public PasswordResetParser(String responseText) {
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
        // HeaderInfo was emptied at the start and gains its entry only just before return true, so
        // reaching this line after an exception always yields false.
        return !HeaderInfo.isEmpty();
    }
}
