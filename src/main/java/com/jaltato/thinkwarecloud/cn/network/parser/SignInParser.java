/*
 * Builds sign-in results from a JSON reply: one HeaderEntry for resultCd and resultType, then,
 * when resultCd is "000", one SignInEntry per element of the blackboxes array. The root-level
 * tempPasswordLoginYn is copied onto every entry alongside each device's uuid, nickname, flags,
 * model and timestamps. parse() has no early return, so success is judged only by whether the
 * header was stored.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.SignInEntry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于登录解析。
 */
public class SignInParser {
    public ArrayList<HeaderEntry> HeaderInfo = new ArrayList<HeaderEntry>();
    public ArrayList<SignInEntry> BodyInfo = new ArrayList<SignInEntry>();

    private JSONObject jsonRoot;
    private SignInEntry currentEntry;
    private String responseText = "";
    private String successCode = "000";

    public SignInParser(String responseText) {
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
                // Read once before the loop and repeated on each entry, e.g. two blackboxes with
                // tempPasswordLoginYn "Y" give two entries both holding "Y".
                String tempPasswordLoginYn = jsonRoot.getString("tempPasswordLoginYn");

                // A missing tempPasswordLoginYn or blackboxes key throws after the header is
                // stored, so parse() returns true with BodyInfo empty.
                JSONArray blackboxes = jsonRoot.getJSONArray("blackboxes");
                if (blackboxes != null && blackboxes.length() > 0) {
                    String uuid = "";
                    String nickname = "";
                    // uuid and nickname are declared outside the loop but overwritten at the start
                    // of each pass, so no value carries over between elements.
                    for (int i = 0; i < blackboxes.length(); i++) {
                        uuid = blackboxes.getJSONObject(i).getString("uuid");
                        nickname = blackboxes.getJSONObject(i).getString("nickname");
                        currentEntry = new SignInEntry(); //将解析到的数据赋值给实体
                        currentEntry.setValue("tempPasswordLoginYn", tempPasswordLoginYn);
                        currentEntry.setValue("uuid", uuid);
                        currentEntry.setValue("nickname", nickname);
                        currentEntry.setValue("communicationYn", blackboxes.getJSONObject(i).getString("communicationYn"));
                        currentEntry.setValue("geofenceYn", blackboxes.getJSONObject(i).getString("geofenceYn"));
                        currentEntry.setValue("model", blackboxes.getJSONObject(i).getString("model"));
                        currentEntry.setValue("created", blackboxes.getJSONObject(i).getString("created"));
                        currentEntry.setValue("updated", blackboxes.getJSONObject(i).getString("updated"));
                        BodyInfo.add(currentEntry);
                        currentEntry = null;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Covers both the normal and the exception path; a failure inside the loop keeps the
        // entries already added.
        return !HeaderInfo.isEmpty();
    }
}
