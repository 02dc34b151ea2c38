/*
 * Lazily created singleton that turns the XML text of a response into header entries and
 * PushAlramSetEntry body entries with PushAlramSetParser. parseReceiveMessage stores both lists on
 * the instance and returns the parser's result, and the getters read whatever the latest parse
 * left, null before the first one.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.PushAlramSetEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.PushAlramSetParser;

import java.util.ArrayList;

public class PushAlramSetWorker extends AbstractContentListWorker {
	//////////////////////// Members of singleton ////////////////////////
	private static PushAlramSetWorker instance;
	////////////////////////////////////////////////////////////
	//////////////////////// Members ////////////////////////
	private ArrayList<HeaderEntry> headerInfo;
	private ArrayList<PushAlramSetEntry> bodyInfo;
	////////////////////////////////////////////////////////////
	
	private PushAlramSetWorker () {
		
	}
	
	/**
	 * Every caller gets the same instance.
	 */
	public static PushAlramSetWorker getSingleton() {
		if(instance == null) {
			instance = new PushAlramSetWorker();
		}
		
		return instance;
	}
		
	public ArrayList<PushAlramSetEntry> getBodyInfo() { 		
		return bodyInfo; 		
	}
	
	public ArrayList<HeaderEntry> getHeaderInfo() { 		
		return headerInfo; 		
	}
	
	@Override
	protected boolean parseReceiveMessage(byte[] output, String strXml, ContentListRequest request) {
		PushAlramSetParser parser = new PushAlramSetParser(strXml);
		boolean result = parser.parse();
		// Both lists are stored whether parse() succeeded or not, replacing any earlier results.
		this.headerInfo = parser.HeaderInfo;
		this.bodyInfo = parser.BodyInfo;
		return result;
	}
	
}
