/*
 * Reads the result header of a JSON response into HeaderInfo as one HeaderEntry holding resultCd
 * and resultType; parse() clears BodyInfo and does not fill it.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.AccountNotificationSetEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountNotificationSetParser {
	public ArrayList<HeaderEntry> HeaderInfo = new ArrayList<HeaderEntry>();
	public ArrayList<AccountNotificationSetEntry> BodyInfo = new ArrayList<AccountNotificationSetEntry>();
	
	private JSONObject rootObject;
	private AccountNotificationSetEntry currentEntry;
	
	private String responseBody = "";
	private String successCode = "000";
	
	public AccountNotificationSetParser(String body) {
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
		
		// Any JSONException, whether from invalid JSON or a missing resultCd or resultType, is
		// printed and leaves HeaderInfo empty, making the result false.
		return !HeaderInfo.isEmpty();
	}
}
