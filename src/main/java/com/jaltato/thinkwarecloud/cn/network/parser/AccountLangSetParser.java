/*
 * Reads just the result header of a JSON response: parse() builds one HeaderEntry from resultCd
 * and resultType, adds it to HeaderInfo and leaves BodyInfo empty.
 */
package com.jaltato.thinkwarecloud.cn.network.parser;

import com.jaltato.thinkwarecloud.cn.network.entry.AccountLangSetEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLangSetParser {
	public ArrayList<HeaderEntry> HeaderInfo = new ArrayList<HeaderEntry>();
	public ArrayList<AccountLangSetEntry> BodyInfo = new ArrayList<AccountLangSetEntry>();
	
	private JSONObject rootObject;
	private AccountLangSetEntry currentEntry;
	
	private String responseBody = "";
	private String successCode = "000";
	
	public AccountLangSetParser(String body) {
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
		
		// False when the body is not a JSON object or lacks either field, e.g. {"resultCd":"000"}
		// with no resultType, since the header is added only after both reads succeed.
		return !HeaderInfo.isEmpty();
	}
}
