/*
 * Extracts the status header from a JSON response body: after construction, parse() reads resultCd
 * and resultType into a single HeaderEntry in HeaderInfo, while BodyInfo is cleared and left
 * empty.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.AccountNotificationModifyEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.AccountNotificationSetEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountNotificationModifyParser {
	public ArrayList<HeaderEntry> HeaderInfo = new ArrayList<HeaderEntry>();
	public ArrayList<AccountNotificationModifyEntry> BodyInfo = new ArrayList<AccountNotificationModifyEntry>();
	
	private JSONObject rootObject;
	private AccountNotificationSetEntry currentEntry;
	
	private String responseBody = "";
	private String successCode = "000";
	
	public AccountNotificationModifyParser(String body) {
		responseBody = body;
	}
	
	public boolean parse() {
		// Both lists are emptied on every call, so parse() can be rerun on the same body without
		// duplicates.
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
		
		// A malformed body has its exception printed and is reported as false.
		return !HeaderInfo.isEmpty();
	}
}
