/*
 * Parses a version reply into one HeaderEntry and one VersionEntry whose version value is read
 * from the root object whatever resultCd says. parse() empties the public HeaderInfo and BodyInfo
 * lists before filling them.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.VersionEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于版本解析。
 */

public class VersionParser {
    public ArrayList<HeaderEntry> HeaderInfo = new ArrayList<HeaderEntry>();
    public ArrayList<VersionEntry> BodyInfo = new ArrayList<VersionEntry>();

    private JSONObject jsonRoot;
    private VersionEntry currentEntry;
    private String responseText = "";
    private String successCode = "000";

    public VersionParser(String responseText) {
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

            // version is required on every reply, so a reply that lacks it always ends in the
            // catch rather than at return true.
            currentEntry = new VersionEntry();
            currentEntry.setValue("version", jsonRoot.getString("version"));
            BodyInfo.add(currentEntry);
            currentEntry = null;

            return true;

        } catch (JSONException e) {
            // Control then reaches the final check: {"resultCd":"100","resultType":"E"} stores a
            // header and returns true with BodyInfo empty, while the same reply with "000" returns
            // false.
            e.printStackTrace();

        }

        // A reply without its header, or a success reply without its version, cannot be used.
        return !HeaderInfo.isEmpty() && !successCode.equals(HeaderInfo.get(0).getValue("resultCd"));
    }

}
