/*
 * Parses a JSON response for its resultCd and resultType only, storing them as one HeaderEntry in
 * HeaderInfo; BodyInfo is emptied and stays empty.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.AuthEmailEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthEmailParser {
	public ArrayList<HeaderEntry> HeaderInfo = new ArrayList<HeaderEntry>();
	public ArrayList<AuthEmailEntry> BodyInfo = new ArrayList<AuthEmailEntry>();
	
	private JSONObject rootObject;
	private AuthEmailEntry currentEntry;
	
	private String responseBody = "";
	private String successCode = "000";
	
	public AuthEmailParser(String body) {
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
		
		// The header is added only after both reads succeed, so a response missing either key
		// yields false rather than a half-filled entry.
		return !HeaderInfo.isEmpty();
	}
}
