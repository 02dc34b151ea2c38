/*
 * Reads the status part of a JSON reply, resultCd and resultType, into one HeaderEntry that
 * callers find in HeaderInfo after parse(); BodyInfo is emptied but receives nothing.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.SignUpEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpParser {

    public ArrayList<HeaderEntry> HeaderInfo = new ArrayList<HeaderEntry>();
    public ArrayList<SignUpEntry> BodyInfo = new ArrayList<SignUpEntry>();

    private JSONObject jsonRoot;
    private SignUpEntry currentEntry;
    private String responseText = "";
    private String successCode = "000";

    public SignUpParser(String responseText) {
        this.responseText = responseText;
    }

    public boolean parse() {
        HeaderInfo.clear();
        BodyInfo.clear();

        try {
            jsonRoot = new JSONObject(responseText);

            HeaderEntry header = new HeaderEntry();

            // Both keys must be present; without either one the header is not added.
            header.setValue("resultCd", jsonRoot.getString("resultCd"));
            header.setValue("resultType", jsonRoot.getString("resultType"));

            HeaderInfo.add(header);

            return true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any JSONException, such as malformed text or a missing resultType, ends here with false
        // and both lists empty.
        return false;
    }
}
