/*
 * Reads a JSON reply that carries only a result status, storing resultCd and resultType in one
 * HeaderEntry appended to the public HeaderInfo list; BodyInfo is emptied on each parse() but
 * nothing is added to it.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.PushAlramSetEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于推送报警设置解析器。
 */
public class PushAlramSetParser {

    public ArrayList<HeaderEntry> HeaderInfo = new ArrayList<HeaderEntry>();
    public ArrayList<PushAlramSetEntry> BodyInfo = new ArrayList<PushAlramSetEntry>();

    private JSONObject jsonRoot;
    private PushAlramSetEntry currentEntry;
    private String responseText = "";
    private String successCode = "000";

    public PushAlramSetParser(String responseText) {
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
        // The header is added just before return true, so after a parse or missing-key exception
        // HeaderInfo is still empty and this returns false.
        return !HeaderInfo.isEmpty();
    }
}
