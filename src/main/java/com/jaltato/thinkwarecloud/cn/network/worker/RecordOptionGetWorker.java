/*
 * Singleton worker for responses parsed by RecordOptionGetParser. When the base worker calls
 * parseReceiveMessage with the response text, the parser's header list and RecordOptionGetEntry
 * list are assigned to fields and its boolean result is returned; getHeaderInfo and getBodyInfo
 * then expose those lists until the next parse.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.RecordOptionGetEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.RecordOptionGetParser;

import java.util.ArrayList;

public class RecordOptionGetWorker extends AbstractContentListWorker {
	//////////////////////// Members of singleton ////////////////////////
	private static RecordOptionGetWorker instance;
	////////////////////////////////////////////////////////////
	//////////////////////// Members ////////////////////////
	private ArrayList<HeaderEntry> headerInfo;
	private ArrayList<RecordOptionGetEntry> bodyInfo;
	////////////////////////////////////////////////////////////
	
	private RecordOptionGetWorker () {
		
	}
	
	/**
	 * Created on first use and reused afterwards.
	 */
	public static RecordOptionGetWorker getSingleton() {
		if(instance == null) {
			instance = new RecordOptionGetWorker();
		}
		
		return instance;
	}
		
	public ArrayList<RecordOptionGetEntry> getBodyInfo() { 		
		return bodyInfo; 		
	}
	
	public ArrayList<HeaderEntry> getHeaderInfo() { 		
		return headerInfo; 		
	}
	
	@Override
	protected boolean parseReceiveMessage(byte[] output, String strXml, ContentListRequest request) {
		RecordOptionGetParser parser = new RecordOptionGetParser(strXml);
		boolean result = parser.parse();
		// The lists are assigned even when parse() returns false, so a failed parse still replaces
		// earlier data.
		this.headerInfo = parser.HeaderInfo;
		this.bodyInfo = parser.BodyInfo;
		return result;
	}
	
}
