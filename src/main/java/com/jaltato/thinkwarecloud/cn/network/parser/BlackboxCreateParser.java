/*
 * Pulls the result header out of a JSON response body: parse() puts resultCd and resultType into
 * one HeaderEntry and keeps BodyInfo empty.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.BlackboxCreateEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackboxCreateParser {
	public ArrayList<HeaderEntry> HeaderInfo = new ArrayList<HeaderEntry>();
	public ArrayList<BlackboxCreateEntry> BodyInfo = new ArrayList<BlackboxCreateEntry>();
	
	private JSONObject rootObject;
	private BlackboxCreateEntry currentEntry;
	
	private String responseBody = "";
	
	public BlackboxCreateParser(String body) {
		responseBody = body;
	}
	
	public boolean parse() {
		// Clearing first means a second parse() call replaces the earlier results rather than
		// appending to them.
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
		
		// Returns false when building the JSONObject or either string lookup throws; the exception
		// is only printed, not rethrown.
		return !HeaderInfo.isEmpty();
	}
}
