/*
 * Parses only the status header of a JSON response, putting resultCd and resultType into a single
 * HeaderEntry; BodyInfo is cleared and not filled.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.BlackboxModifyEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackboxModifyParser {
	public ArrayList<HeaderEntry> HeaderInfo = new ArrayList<HeaderEntry>();
	public ArrayList<BlackboxModifyEntry> BodyInfo = new ArrayList<BlackboxModifyEntry>();
	
	private JSONObject rootObject;
	private BlackboxModifyEntry currentEntry;
	
	private String responseBody = "";
	private String successCode = "000";
	
	public BlackboxModifyParser(String body) {
		responseBody = body;
	}
	
	public boolean parse() {
		// Resetting both lists keeps results from earlier parse() calls out of this one.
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
		
		// True exactly when the header was read; parse errors are printed and swallowed.
		return !HeaderInfo.isEmpty();
	}
}
