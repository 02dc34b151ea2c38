/*
 * Singleton worker whose responses carry only a header: parseReceiveMessage parses the XML text
 * with SgwNoBodyParser, keeps the parser's header list and returns the parse result. No body list
 * exists here, so getHeaderInfo is the only result accessor, null before the first parse and
 * replaced by each later one.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.SgwNoBodyParser;

import java.util.ArrayList;

public class RecordOptionSetWorker extends AbstractContentListWorker {
	//////////////////////// Members of singleton ////////////////////////
	private static RecordOptionSetWorker instance;
	////////////////////////////////////////////////////////////
	//////////////////////// Members ////////////////////////
	private ArrayList<HeaderEntry> headerInfo;
	////////////////////////////////////////////////////////////
	
	private RecordOptionSetWorker () {
		
	}
	
	/**
	 * Same lazily created instance for every caller.
	 */
	public static RecordOptionSetWorker getSingleton() {
		if(instance == null) {
			instance = new RecordOptionSetWorker();
		}
		
		return instance;
	}

	public ArrayList<HeaderEntry> getHeaderInfo() { 		
		return headerInfo; 		
	}
	
	@Override
	protected boolean parseReceiveMessage(byte[] output, String strXml, ContentListRequest request) {
		SgwNoBodyParser parser = new SgwNoBodyParser(strXml);
		boolean result = parser.parse();
		this.headerInfo = parser.HeaderInfo;
		return result;
	}
	
}
