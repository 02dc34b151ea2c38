/*
 * Singleton worker for terms responses. Its parseReceiveMessage runs TermsParser over the XML
 * text, stores the header list and TermsEntry list in fields and returns the parser's boolean; the
 * getters expose the stored lists, which are null until the first parse and replaced by each later
 * one.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.TermsEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.TermsParser;

import java.util.ArrayList;

public class TermsWorker extends AbstractContentListWorker {
	//////////////////////// Members of singleton ////////////////////////
	private static TermsWorker instance;
	////////////////////////////////////////////////////////////
	//////////////////////// Members ////////////////////////
	private ArrayList<HeaderEntry> headerInfo;
	private ArrayList<TermsEntry> bodyInfo;
	////////////////////////////////////////////////////////////
	
	private TermsWorker () {
		
	}
	
	/**
	 * First call creates the instance and every later call returns it, so one set of lists serves
	 * all callers.
	 */
	public static TermsWorker getSingleton() {
		if(instance == null) {
			instance = new TermsWorker();
		}
		
		return instance;
	}
		
	public ArrayList<TermsEntry> getBodyInfo() { 		
		return bodyInfo; 		
	}
	
	public ArrayList<HeaderEntry> getHeaderInfo() { 		
		return headerInfo; 		
	}
	
	@Override
	protected boolean parseReceiveMessage(byte[] output, String strXml, ContentListRequest request) {
		TermsParser parser = new TermsParser(strXml);
		boolean result = parser.parse();
		this.headerInfo = parser.HeaderInfo;
		this.bodyInfo = parser.BodyInfo;
		return result;
	}
	
}
