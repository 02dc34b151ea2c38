/*
 * Parses replies with BlackboxListParser on top of the base worker and keeps the header and body
 * lists that callers read through the getters.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.BlackboxListEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.BlackboxListParser;

import java.util.ArrayList;

public class BlackboxListWorker extends AbstractContentListWorker
{
	/**
	 * Lazily built by getSingleton and shared by all callers; result fields are null before the
	 * first reply.
	 */
	private static BlackboxListWorker singleton;
	
	private ArrayList<HeaderEntry> headerInfo;
	private ArrayList<BlackboxListEntry> bodyInfo;

	private BlackboxListWorker()	{}	
	
	public static BlackboxListWorker getSingleton()	{
		if (singleton == null)	{
			singleton = new BlackboxListWorker();
		}
			
		return singleton;
	}	

	public ArrayList<BlackboxListEntry> getBodyInfo() {
		return bodyInfo;
	}


	public ArrayList<HeaderEntry> getHeaderInfo() {
		return headerInfo;
	}


	@Override
	protected boolean parseReceiveMessage(byte[] response, String responseStr, ContentListRequest request)
	{
		// Uses only the string reply. Both lists are replaced whatever parse reports.
		BlackboxListParser parser = new BlackboxListParser(responseStr);
		boolean parsed = parser.parse();
		headerInfo = parser.HeaderInfo;
		bodyInfo = parser.BodyInfo;
				
		return parsed;
	}

}
