/*
 * Reads the result header of a JSON response: parse() records resultCd and resultType in one
 * HeaderEntry in HeaderInfo and clears BodyInfo without adding to it.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.BlackboxDeleteEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackboxDeleteParser {
	public ArrayList<HeaderEntry> HeaderInfo = new ArrayList<HeaderEntry>();
	public ArrayList<BlackboxDeleteEntry> BodyInfo = new ArrayList<BlackboxDeleteEntry>();
	
	private JSONObject rootObject;
	private BlackboxDeleteEntry currentEntry;
	
	private String responseBody = "";
	private String successCode = "000";
	
	public BlackboxDeleteParser(String body) {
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
		
		// For example, {"resultCd":"000","resultType":"x"} gives true with one header, while a
		// body that is not JSON gives false.
		return !HeaderInfo.isEmpty();
	}
}
