/*
 * Parses a JSON response into a header entry and, when resultCd is "000", one blackbox entry
 * copied field by field from the nested "blackbox" object; results are read from the public
 * HeaderInfo and BodyInfo lists after parse().
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.BlackboxGetEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackboxGetParser {
	public ArrayList<HeaderEntry> HeaderInfo = new ArrayList<HeaderEntry>();
	public ArrayList<BlackboxGetEntry> BodyInfo = new ArrayList<BlackboxGetEntry>();
	
	private JSONObject rootObject;
	private BlackboxGetEntry currentEntry;
	
	private String responseBody = "";
	private String successCode = "000";
	
	public BlackboxGetParser(String body) {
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
			
			// Other codes add no body entry, yet the header alone still makes parse() return true.
			if(resultCd.equals(successCode) == true) {
				JSONObject jObject = rootObject.getJSONObject("blackbox");
				currentEntry = new BlackboxGetEntry();
				currentEntry.setValue("uuid", jObject.getString("uuid"));
				currentEntry.setValue("model", jObject.getString("model"));
				currentEntry.setValue("nickname", jObject.getString("nickname"));
				currentEntry.setValue("geofenceYn", jObject.getString("geofenceYn"));
				currentEntry.setValue("communicationYn", jObject.getString("communicationYn"));
				currentEntry.setValue("created", jObject.getString("created"));
				currentEntry.setValue("updated", jObject.getString("updated"));
				// Reached only if all seven fields were read, so a partly filled entry is never
				// added to BodyInfo.
				BodyInfo.add(currentEntry);
				currentEntry = null;
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Example: code "000" with no "blackbox" object gives true, one header and an empty
		// BodyInfo.
		return !HeaderInfo.isEmpty();
	}
}
