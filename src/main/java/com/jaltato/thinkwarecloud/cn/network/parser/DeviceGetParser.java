/*
 * Reads a JSON response into a header entry and, when resultCd is "000", one device entry built
 * from the seven string fields of the nested "device" object; parse() refills the public
 * HeaderInfo and BodyInfo lists on each call.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.DeviceGetEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceGetParser {
	public ArrayList<HeaderEntry> HeaderInfo = new ArrayList<HeaderEntry>();
	public ArrayList<DeviceGetEntry> BodyInfo = new ArrayList<DeviceGetEntry>();
	
	private JSONObject rootObject;
	private DeviceGetEntry currentEntry;
	
	private String responseBody = "";
	private String successCode = "000";
	
	public DeviceGetParser(String body) {
		responseBody = body;
	}
	
	public boolean parse() {
		HeaderInfo.clear();
		BodyInfo.clear();
		
		try {
			rootObject = new JSONObject(responseBody);
			// If resultCd is absent this throws first, so neither list gets an entry.
			String resultCd = rootObject.getString("resultCd");
			
			HeaderEntry header = new HeaderEntry();
			header.setValue("resultCd", rootObject.getString("resultCd"));
			header.setValue("resultType", rootObject.getString("resultType"));
			HeaderInfo.add(header);
			
			if(resultCd.equals(successCode) == true) {
				JSONObject jObject = rootObject.getJSONObject("device");
				currentEntry = new DeviceGetEntry();
				currentEntry.setValue("deviceId", jObject.getString("deviceId"));
				currentEntry.setValue("pushRegId", jObject.getString("pushRegId"));
				currentEntry.setValue("os", jObject.getString("os"));
				currentEntry.setValue("notificationYn", jObject.getString("notificationYn"));
				currentEntry.setValue("lang", jObject.getString("lang"));
				currentEntry.setValue("created", jObject.getString("created"));
				currentEntry.setValue("updated", jObject.getString("updated"));
				// Added only after every field read succeeds; a missing "pushRegId", for instance,
				// drops the whole entry.
				BodyInfo.add(currentEntry);
				currentEntry = null;
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The header alone decides the result, so a success code with a bad device object still
		// returns true.
		return !HeaderInfo.isEmpty();
	}
}
