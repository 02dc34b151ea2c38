/*
 * Handles header-only responses: parseReceiveMessage runs SgwNoBodyParser over the XML text, keeps
 * its header list on this singleton and also hands it to the request through setHeaderInfo. The
 * list set on the request stays with that request even after a later parse reassigns the shared
 * field.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.SgwNoBodyParser;

import java.util.ArrayList;

public class SgwNoBodyWorker extends AbstractContentListWorker {
	//////////////////////// Members of singleton ////////////////////////
	private static SgwNoBodyWorker instance;
	////////////////////////////////////////////////////////////
	//////////////////////// Members ////////////////////////
	private ArrayList<HeaderEntry> headerInfo;
	////////////////////////////////////////////////////////////
	
	private SgwNoBodyWorker () {
		
	}
	
	/**
	 * Returns one shared instance, created on first call.
	 */
	public static SgwNoBodyWorker getSingleton() {
		if(instance == null) {
			instance = new SgwNoBodyWorker();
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
		// save header info to request
		request.setHeaderInfo(this.headerInfo);
		return result;
	}
	
}
