/*
 * Reads the reply listing downloadable manuals, which uses a different layout from the other
 * parsers. The outcome is read from "result" and stored in HeaderInfo under the key resultCd.
 * There is no resultType. Only the value "1" counts as success. Each element of "fileDownList"
 * then becomes a ManualDownloadEntry with modelNm, language and downPath. Callers can read the
 * list through getBodyInfo or the public field.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.ManualDownloadEntry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManualDownloadParser {
    /**
     * The same "1" is the literal that parse compares the result against.
     */
    public static final String MANUAL_DOWNLOAD_RESULT_SUCCESS = "1";
    public ArrayList<HeaderEntry> HeaderInfo;
    public ArrayList<ManualDownloadEntry> BodyInfo;
    private String responseBody;
    private ManualDownloadEntry currentEntry;
    private JSONObject responseJson;
    private String successCode;

    public ManualDownloadParser(String body) {
        this.HeaderInfo = new ArrayList<>();
        this.BodyInfo = new ArrayList<>();
        this.responseBody = "";
        this.successCode = "000";
        this.responseBody = body;
    }

    public ArrayList<ManualDownloadEntry> getBodyInfo() {
        return this.BodyInfo;
    }

    public boolean parse() {
        this.HeaderInfo.clear();
        this.BodyInfo.clear();
        try {
            this.responseJson = new JSONObject(this.responseBody);
            String resultCode = this.responseJson.getString("result");
            HeaderEntry rawData = new HeaderEntry();
            rawData.setValue("resultCd", resultCode);
            this.HeaderInfo.add(rawData);
            // Any other value returns false at once, yet the header with that value stays in
            // HeaderInfo for callers to inspect.
            if (!"1".equals(resultCode)) {
                return false;
            }
            JSONArray array = this.responseJson.getJSONArray("fileDownList");
            // An empty fileDownList gives true with BodyInfo empty.
            for (int i = 0; i < array.length(); i++) {
                JSONObject manualObject = array.getJSONObject(i);
                this.currentEntry = new ManualDownloadEntry();
                this.currentEntry.setValue("modelNm", manualObject.getString("modelNm"));
                this.currentEntry.setValue("language", manualObject.getString("language"));
                this.currentEntry.setValue("downPath", manualObject.getString("downPath"));
                this.BodyInfo.add(this.currentEntry);
                this.currentEntry = null;
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the other parsers, any JSON failure returns false, even after the header was
            // stored. A missing downPath in a later element therefore fails the whole call while
            // earlier entries remain in BodyInfo.
            return false;
        }
    }
}
