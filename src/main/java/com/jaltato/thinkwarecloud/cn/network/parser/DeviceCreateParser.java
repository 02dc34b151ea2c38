/*
 * Turns a JSON response into one HeaderEntry of resultCd and resultType, held in HeaderInfo;
 * parse() empties BodyInfo and leaves it empty.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.DeviceCreateEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCreateParser {
	public ArrayList<HeaderEntry> HeaderInfo = new ArrayList<HeaderEntry>();
	public ArrayList<DeviceCreateEntry> BodyInfo = new ArrayList<DeviceCreateEntry>();
	
	private JSONObject rootObject;
	private DeviceCreateEntry currentEntry;
	
	private String responseBody = "";
	private String successCode = "000";
	
	public DeviceCreateParser(String body) {
		responseBody = body;
	}
	
	public boolean parse() {
		HeaderInfo.clear();
		BodyInfo.clear();
		
		try {
			rootObject = new JSONObject(responseBody);
			
			HeaderEntry header = new HeaderEntry();
			header.setValue("resultCd", rootObject.getString("resultCd"));
			header.setValue("resultType", rootObject.getString("resultType"));
			HeaderInfo.add(header);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		// A missing key or invalid JSON throws before the header is added, so the caught exception
		// leaves HeaderInfo empty and the result false.
		return !HeaderInfo.isEmpty();
	}
}
