/*
 * Parses a terms reply into one HeaderEntry and, when resultCd is "000", one TermsEntry per
 * element of the terms array, each holding AgreeTitle and AgreeURL. parse() empties the public
 * HeaderInfo and BodyInfo lists first, then fills them in order.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.TermsEntry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TermsParser {

    public ArrayList<HeaderEntry> HeaderInfo = new ArrayList<HeaderEntry>();
    public ArrayList<TermsEntry> BodyInfo = new ArrayList<TermsEntry>();

    private JSONObject jsonRoot;
    private TermsEntry currentEntry;
    private String responseText = "";
    private String successCode = "000";

    public TermsParser(String responseText) {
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
                // Required on success: if terms is missing, the exception path returns false even
                // though the header is already stored.
                JSONArray terms = jsonRoot.getJSONArray("terms");

                // An empty array yields no entries and still returns true; a bad element stops the
                // loop, leaving earlier entries in BodyInfo while parse() returns false.
                for (int i = 0; i < terms.length(); i++) {
                    JSONObject item = terms.getJSONObject(i);
                    currentEntry = new TermsEntry();
                    currentEntry.setValue("AgreeTitle", item.getString("AgreeTitle"));
                    currentEntry.setValue("AgreeURL", item.getString("AgreeURL"));

                    BodyInfo.add(currentEntry);
                    currentEntry = null;
                }
            }
            return true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

}
