/*
 * Singleton worker that parses a sign-in response: the base worker passes the response text to
 * parseReceiveMessage, which runs SignInParser and stores the header and SignInEntry lists before
 * returning the parser's boolean. The stored lists are read through the getters and are null until
 * the first parse.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.SignInEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.SignInParser;

import java.util.ArrayList;

public class SignInWorker extends AbstractContentListWorker {
	//////////////////////// Members of singleton ////////////////////////
	private static SignInWorker instance;
	////////////////////////////////////////////////////////////
	//////////////////////// Members ////////////////////////
	private ArrayList<HeaderEntry> headerInfo;
	private ArrayList<SignInEntry> bodyInfo;
	////////////////////////////////////////////////////////////
	
	private SignInWorker () {
		
	}
	
	/**
	 * The instance is built on the first call and returned unchanged afterwards, so the lists are
	 * shared by all callers.
	 */
	public static SignInWorker getSingleton() {
		if(instance == null) {
			instance = new SignInWorker();
		}
		
		return instance;
	}
		
	public ArrayList<SignInEntry> getBodyInfo() { 		
		return bodyInfo; 		
	}
	
	public ArrayList<HeaderEntry> getHeaderInfo() { 		
		return headerInfo; 		
	}
	
	@Override
	protected boolean parseReceiveMessage(byte[] output, String strXml, ContentListRequest request) {
		SignInParser parser = new SignInParser(strXml);
		boolean result = parser.parse();
		this.headerInfo = parser.HeaderInfo;
		this.bodyInfo = parser.BodyInfo;
		return result;
	}
	
}
