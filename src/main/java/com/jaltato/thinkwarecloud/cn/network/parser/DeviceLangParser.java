/*
 * Parses a JSON response into a header entry and, when resultCd equals "000", a DeviceLangEntry
 * filled from the nested "device" object's deviceId, pushRegId, os, notificationYn, lang, created
 * and updated values; results land in the public HeaderInfo and BodyInfo lists.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.DeviceLangEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceLangParser {
	public ArrayList<HeaderEntry> HeaderInfo = new ArrayList<HeaderEntry>();
	public ArrayList<DeviceLangEntry> BodyInfo = new ArrayList<DeviceLangEntry>();
	
	private JSONObject rootObject;
	private DeviceLangEntry currentEntry;
	
	private String responseBody = "";
	private String successCode = "000";
	
	public DeviceLangParser(String body) {
		responseBody = body;
	}
	
	public boolean parse() {
		HeaderInfo.clear();
		// Cleared on entry so each parse() call reflects only the current body.
		BodyInfo.clear();
		
		try {
			rootObject = new JSONObject(responseBody);
			String resultCd = rootObject.getString("resultCd");
			
			HeaderEntry header = new HeaderEntry();
			header.setValue("resultCd", rootObject.getString("resultCd"));
			header.setValue("resultType", rootObject.getString("resultType"));
			HeaderInfo.add(header);
			
			// With a code other than "000" the device object is never looked up, so it may be
			// absent without causing an error.
			if(resultCd.equals(successCode) == true) {
				JSONObject jObject = rootObject.getJSONObject("device");
				currentEntry = new DeviceLangEntry();
				currentEntry.setValue("deviceId", jObject.getString("deviceId"));
				currentEntry.setValue("pushRegId", jObject.getString("pushRegId"));
				currentEntry.setValue("os", jObject.getString("os"));
				currentEntry.setValue("notificationYn", jObject.getString("notificationYn"));
				currentEntry.setValue("lang", jObject.getString("lang"));
				currentEntry.setValue("created", jObject.getString("created"));
				currentEntry.setValue("updated", jObject.getString("updated"));
				BodyInfo.add(currentEntry);
				currentEntry = null;
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		// True whenever resultCd and resultType were read, whether or not the device entry was
		// built.
		return !HeaderInfo.isEmpty();
	}
}
