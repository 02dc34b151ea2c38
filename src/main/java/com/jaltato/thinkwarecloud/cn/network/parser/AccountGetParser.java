/*
 * Turns a JSON response body into one header entry (resultCd, resultType) and, when resultCd is
 * "000", one account entry copied from the nested "account" object; callers pass the body to the
 * constructor, call parse(), then read the public HeaderInfo and BodyInfo lists.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.AccountGetEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountGetParser {
	public ArrayList<HeaderEntry> HeaderInfo = new ArrayList<HeaderEntry>();
	public ArrayList<AccountGetEntry> BodyInfo = new ArrayList<AccountGetEntry>();
	
	private JSONObject rootObject;
	private AccountGetEntry currentEntry;
	
	private String responseBody = "";
	private String successCode = "000";
	
	public AccountGetParser(String body) {
		responseBody = body;
	}
	
	public boolean parse() {
		// Clearing first makes repeated parse() calls give the same result instead of accumulating
		// entries.
		HeaderInfo.clear();
		BodyInfo.clear();
		
		try {
			rootObject = new JSONObject(responseBody);
			String resultCd = rootObject.getString("resultCd");
			
			HeaderEntry header = new HeaderEntry();
			header.setValue("resultCd", rootObject.getString("resultCd"));
			header.setValue("resultType", rootObject.getString("resultType"));
			HeaderInfo.add(header);
			
			currentEntry = new AccountGetEntry();
			
			if(resultCd.equals(successCode) == true) {
				JSONObject jObject = rootObject.getJSONObject("account");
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
		
		// True once the header is read, even if "account" or one of its four fields was missing
		// and BodyInfo stayed empty.
		return !HeaderInfo.isEmpty();
	}
}
