/*
 * Parses version responses into a header list and a VersionEntry list using VersionParser, inside
 * the parseReceiveMessage hook of the base worker. The single lazily created instance keeps both
 * lists so callers can fetch them with the getters after the parse; they are null before any
 * parse.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.VersionEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.VersionParser;

import java.util.ArrayList;

public class VersionWorker extends AbstractContentListWorker {
	//////////////////////// Members of singleton ////////////////////////
	private static VersionWorker instance;
	////////////////////////////////////////////////////////////
	//////////////////////// Members ////////////////////////
	private ArrayList<HeaderEntry> headerInfo;
	private ArrayList<VersionEntry> bodyInfo;
	////////////////////////////////////////////////////////////
	
	private VersionWorker () {
		
	}
	
	public static VersionWorker getSingleton() {
		if(instance == null) {
			instance = new VersionWorker();
		}
		
		return instance;
	}
		
	public ArrayList<VersionEntry> getBodyInfo() { 		
		return bodyInfo; 		
	}
	
	public ArrayList<HeaderEntry> getHeaderInfo() { 		
		return headerInfo; 		
	}
	
	@Override
	protected boolean parseReceiveMessage(byte[] output, String strXml, ContentListRequest request) {
		VersionParser parser = new VersionParser(strXml);
		boolean result = parser.parse();
		// Stored even when parse() fails, replacing results from any earlier response.
		this.headerInfo = parser.HeaderInfo;
		this.bodyInfo = parser.BodyInfo;
		return result;
	}
	
}
