/*
 * Singleton worker that parses a response's XML text with PushAlramGetParser inside the
 * parseReceiveMessage hook and keeps the resulting header and PushAlramGetEntry lists in fields.
 * The getters return those lists as the most recent parse left them, so they are null until a
 * response has been parsed and are replaced by the next one.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.PushAlramGetEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.PushAlramGetParser;

import java.util.ArrayList;

public class PushAlramGetWorker extends AbstractContentListWorker {
	//////////////////////// Members of singleton ////////////////////////
	private static PushAlramGetWorker instance;
	////////////////////////////////////////////////////////////
	//////////////////////// Members ////////////////////////
	private ArrayList<HeaderEntry> headerInfo;
	private ArrayList<PushAlramGetEntry> bodyInfo;
	////////////////////////////////////////////////////////////
	
	private PushAlramGetWorker () {
		
	}
	
	/**
	 * Lazily creates the one instance on first call; later calls return it, so all callers share
	 * its lists.
	 */
	public static PushAlramGetWorker getSingleton() {
		if(instance == null) {
			instance = new PushAlramGetWorker();
		}
		
		return instance;
	}
		
	public ArrayList<PushAlramGetEntry> getBodyInfo() { 		
		return bodyInfo; 		
	}
	
	public ArrayList<HeaderEntry> getHeaderInfo() { 		
		return headerInfo; 		
	}
	
	@Override
	protected boolean parseReceiveMessage(byte[] output, String strXml, ContentListRequest request) {
		PushAlramGetParser parser = new PushAlramGetParser(strXml);
		boolean result = parser.parse();
		this.headerInfo = parser.HeaderInfo;
		this.bodyInfo = parser.BodyInfo;
		return result;
	}
	
}
