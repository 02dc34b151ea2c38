/*
 * Parses sign-out responses for the base worker. parseReceiveMessage builds a SignOutParser from
 * the XML string, assigns its header and SignOutEntry lists to this singleton's fields and returns
 * whether parsing succeeded; the getters then return those lists until another response replaces
 * them.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.SignOutEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.SignOutParser;

import java.util.ArrayList;

public class SignOutWorker extends AbstractContentListWorker {
	//////////////////////// Members of singleton ////////////////////////
	private static SignOutWorker instance;
	////////////////////////////////////////////////////////////
	//////////////////////// Members ////////////////////////
	private ArrayList<HeaderEntry> headerInfo;
	private ArrayList<SignOutEntry> bodyInfo;
	////////////////////////////////////////////////////////////
	
	private SignOutWorker () {
		
	}
	
	/**
	 * Created once, on first call.
	 */
	public static SignOutWorker getSingleton() {
		if(instance == null) {
			instance = new SignOutWorker();
		}
		
		return instance;
	}
		
	public ArrayList<SignOutEntry> getBodyInfo() { 		
		return bodyInfo; 		
	}
	
	public ArrayList<HeaderEntry> getHeaderInfo() { 		
		return headerInfo; 		
	}
	
	@Override
	protected boolean parseReceiveMessage(byte[] output, String strXml, ContentListRequest request) {
		SignOutParser parser = new SignOutParser(strXml);
		boolean result = parser.parse();
		// Assigned regardless of the result, so after a failed parse the fields hold whatever the
		// parser produced.
		this.headerInfo = parser.HeaderInfo;
		this.bodyInfo = parser.BodyInfo;
		return result;
	}
	
}
