/*
 * Parses record list responses for the base worker: parseReceiveMessage feeds the XML string to
 * RecordListParser, saves its header and RecordListEntry lists on this singleton and returns the
 * parse result. Callers read the lists through the getters after a parse; they stay null until
 * then and are overwritten by each later response.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.RecordListEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.RecordListParser;

import java.util.ArrayList;

public class RecordListWorker extends AbstractContentListWorker {
	//////////////////////// Members of singleton ////////////////////////
	private static RecordListWorker instance;
	////////////////////////////////////////////////////////////
	//////////////////////// Members ////////////////////////
	private ArrayList<HeaderEntry> headerInfo;
	private ArrayList<RecordListEntry> bodyInfo;
	////////////////////////////////////////////////////////////
	
	private RecordListWorker () {
		
	}
	
	/**
	 * First call creates the instance; it is shared afterwards, so lists from one request are
	 * visible to every caller.
	 */
	public static RecordListWorker getSingleton() {
		if(instance == null) {
			instance = new RecordListWorker();
		}
		
		return instance;
	}
		
	public ArrayList<RecordListEntry> getBodyInfo() { 		
		return bodyInfo; 		
	}
	
	public ArrayList<HeaderEntry> getHeaderInfo() { 		
		return headerInfo; 		
	}
	
	@Override
	protected boolean parseReceiveMessage(byte[] output, String strXml, ContentListRequest request) {
		RecordListParser parser = new RecordListParser(strXml);
		boolean result = parser.parse();
		this.headerInfo = parser.HeaderInfo;
		this.bodyInfo = parser.BodyInfo;
		return result;
	}
	
}
