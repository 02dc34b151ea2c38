/*
 * Parses replies with BlackboxGetParser on top of the base worker's requesting and keeps the
 * header and body lists for the getters.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.BlackboxGetEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.BlackboxGetParser;

import java.util.ArrayList;

public class BlackboxGetWorker extends AbstractContentListWorker
{
	/**
	 * Created on first use through getSingleton and shared afterwards; both fields stay null until
	 * the first reply.
	 */
	private static BlackboxGetWorker singleton;
	
	private ArrayList<HeaderEntry> headerInfo;
	private ArrayList<BlackboxGetEntry> bodyInfo;

	private BlackboxGetWorker()	{}	
	
	public static BlackboxGetWorker getSingleton()	{
		if (singleton == null)	{
			singleton = new BlackboxGetWorker();
		}
			
		return singleton;
	}	

	public ArrayList<BlackboxGetEntry> getBodyInfo() {
		return bodyInfo;
	}


	public ArrayList<HeaderEntry> getHeaderInfo() {
		return headerInfo;
	}


	@Override
	protected boolean parseReceiveMessage(byte[] response, String responseStr, ContentListRequest request)
	{
		// Parses responseStr alone. Both lists are overwritten even when parse returns false.
		BlackboxGetParser parser = new BlackboxGetParser(responseStr);
		boolean parsed = parser.parse();
		headerInfo = parser.HeaderInfo;
		bodyInfo = parser.BodyInfo;
				
		return parsed;
	}

}
