/*
 * Lazily created singleton for sign-up responses: parseReceiveMessage hands the response XML to
 * SignUpParser, keeps its HeaderInfo and BodyInfo lists and returns the parse result, and
 * getHeaderInfo and getBodyInfo return those lists afterwards. Both are null before any response
 * is parsed.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.SignUpEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.SignUpParser;

import java.util.ArrayList;

public class SignUpWorker extends AbstractContentListWorker {
	//////////////////////// Members of singleton ////////////////////////
	private static SignUpWorker instance;
	////////////////////////////////////////////////////////////
	//////////////////////// Members ////////////////////////
	private ArrayList<HeaderEntry> headerInfo;
	private ArrayList<SignUpEntry> bodyInfo;
	////////////////////////////////////////////////////////////
	
	private SignUpWorker () {
		
	}
	
	public static SignUpWorker getSingleton() {
		if(instance == null) {
			instance = new SignUpWorker();
		}
		
		return instance;
	}
		
	public ArrayList<SignUpEntry> getBodyInfo() { 		
		return bodyInfo; 		
	}
	
	public ArrayList<HeaderEntry> getHeaderInfo() { 		
		return headerInfo; 		
	}
	
	@Override
	protected boolean parseReceiveMessage(byte[] output, String strXml, ContentListRequest request) {
		SignUpParser parser = new SignUpParser(strXml);
		boolean result = parser.parse();
		// Each parse overwrites both fields, even when parse() returns false, so read the lists
		// before this worker parses another response.
		this.headerInfo = parser.HeaderInfo;
		this.bodyInfo = parser.BodyInfo;
		return result;
	}
	
}
