/*
 * Parses replies with BlackboxModifyParser on top of the base worker and keeps the header and body
 * lists for callers to read.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.BlackboxModifyEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.BlackboxModifyParser;

import java.util.ArrayList;

public class BlackboxModifyWorker extends AbstractContentListWorker
{
	/**
	 * Created by the first getSingleton call and reused afterwards; fields start as null.
	 */
	private static BlackboxModifyWorker singleton;
	
	private ArrayList<HeaderEntry> headerInfo;
	private ArrayList<BlackboxModifyEntry> bodyInfo;

	private BlackboxModifyWorker()	{}	
	
	public static BlackboxModifyWorker getSingleton()	{
		if (singleton == null)	{
			singleton = new BlackboxModifyWorker();
		}
			
		return singleton;
	}

	public ArrayList<BlackboxModifyEntry> getBodyInfo() {
		return bodyInfo;
	}


	public ArrayList<HeaderEntry> getHeaderInfo() {
		return headerInfo;
	}


	@Override
	protected boolean parseReceiveMessage(byte[] response, String responseStr, ContentListRequest request)
	{
		// Only responseStr is parsed. The stored lists are replaced even on a failed parse.
		BlackboxModifyParser parser = new BlackboxModifyParser(responseStr);
		boolean parsed = parser.parse();
		headerInfo = parser.HeaderInfo;
		bodyInfo = parser.BodyInfo;
								
		return parsed;
	}

}
