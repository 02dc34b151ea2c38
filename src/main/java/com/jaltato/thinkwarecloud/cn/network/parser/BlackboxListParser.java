/*
 * Parses a JSON response into a header entry and, when resultCd is "000", one list entry per
 * element of the "blackboxes" array, in array order; callers read HeaderInfo and BodyInfo after
 * calling parse().
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.BlackboxListEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackboxListParser {
	public ArrayList<HeaderEntry> HeaderInfo = new ArrayList<HeaderEntry>();
	public ArrayList<BlackboxListEntry> BodyInfo = new ArrayList<BlackboxListEntry>();
	
	private JSONObject rootObject;
	private BlackboxListEntry currentEntry;
	
	private String responseBody = "";
	private String successCode = "000";
	
	public BlackboxListParser(String body) {
		responseBody = body;
	}
	
	public boolean parse() {
		HeaderInfo.clear();
		BodyInfo.clear();
		
		try {
			rootObject = new JSONObject(responseBody);
			String resultCd = rootObject.getString("resultCd");
			
			HeaderEntry header = new HeaderEntry();
			header.setValue("resultCd", rootObject.getString("resultCd"));
			header.setValue("resultType", rootObject.getString("resultType"));
			HeaderInfo.add(header);
			
			if(resultCd.equals(successCode) == true) {
				JSONArray jArray = rootObject.getJSONArray("blackboxes");
				// An empty array leaves BodyInfo empty while parse() still returns true.
				for(int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.getJSONObject(i);
					currentEntry = new BlackboxListEntry();
					currentEntry.setValue("uuid", jObject.getString("uuid"));
					currentEntry.setValue("nickname", jObject.getString("nickname"));
					currentEntry.setValue("model", jObject.getString("model"));
					currentEntry.setValue("geofenceYn", jObject.getString("geofenceYn"));
					currentEntry.setValue("communicationYn", jObject.getString("communicationYn"));
					currentEntry.setValue("created", jObject.getString("created"));
					currentEntry.setValue("updated", jObject.getString("updated"));
					BodyInfo.add(currentEntry);
					// Each element gets a fresh entry, so the entries in BodyInfo are distinct
					// objects.
					currentEntry = null;
				}
			}
		}
		catch (JSONException e) {
			// An exception mid-loop stops parsing but keeps the entries already added: with three
			// elements where the second lacks "nickname", BodyInfo ends with one entry and the
			// result is true.
			e.printStackTrace();
		}
		
		return !HeaderInfo.isEmpty();
	}
}
