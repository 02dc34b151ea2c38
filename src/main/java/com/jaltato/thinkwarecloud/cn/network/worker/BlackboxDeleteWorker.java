/*
 * Parses replies with BlackboxDeleteParser on top of the base worker and keeps the header and body
 * lists that the getters return.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.BlackboxDeleteEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.BlackboxDeleteParser;

import java.util.ArrayList;

public class BlackboxDeleteWorker extends AbstractContentListWorker
{
	/**
	 * Built on the first getSingleton call and shared by every later caller; results start as
	 * null.
	 */
	private static BlackboxDeleteWorker singleton;
	
	private ArrayList<HeaderEntry> headerInfo;
	private ArrayList<BlackboxDeleteEntry> bodyInfo;

	private BlackboxDeleteWorker()	{}
	
	public static BlackboxDeleteWorker getSingleton()	{
		if (singleton == null)	{
			singleton = new BlackboxDeleteWorker();
		}
			
		return singleton;
	}

	public ArrayList<BlackboxDeleteEntry> getBodyInfo() {
		return bodyInfo;
	}


	public ArrayList<HeaderEntry> getHeaderInfo() {
		return headerInfo;
	}


	@Override
	protected boolean parseReceiveMessage(byte[] response, String responseStr, ContentListRequest request)
	{
		// Reads only the string reply. The stored lists change whether or not parse succeeds.
		BlackboxDeleteParser parser = new BlackboxDeleteParser(responseStr);
		boolean parsed = parser.parse();
		headerInfo = parser.HeaderInfo;
		bodyInfo = parser.BodyInfo;
								
		return parsed;
	}

}
