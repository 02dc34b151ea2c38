/*
 * Parses replies with BlackboxCreateParser on top of the base worker's request and dispatch logic
 * and keeps the header and body lists for the getters.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.BlackboxCreateEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.BlackboxCreateParser;

import java.util.ArrayList;

public class BlackboxCreateWorker extends AbstractContentListWorker
{
	/**
	 * Created on the first getSingleton call and shared afterwards; fields stay null until a reply
	 * arrives.
	 */
	private static BlackboxCreateWorker singleton;
	
	private ArrayList<HeaderEntry> headerInfo;
	private ArrayList<BlackboxCreateEntry> bodyInfo;

	private BlackboxCreateWorker()	{}
	
	public static BlackboxCreateWorker getSingleton()	{
		if (singleton == null)	{
			singleton = new BlackboxCreateWorker();
		}
			
		return singleton;
	}	

	public ArrayList<BlackboxCreateEntry> getBodyInfo() {
		return bodyInfo;
	}


	public ArrayList<HeaderEntry> getHeaderInfo() {
		return headerInfo;
	}


	@Override
	protected boolean parseReceiveMessage(byte[] response, String responseStr, ContentListRequest request)
	{
		// Uses responseStr only. Both lists are replaced even when parse returns false.
		BlackboxCreateParser parser = new BlackboxCreateParser(responseStr);
		boolean parsed = parser.parse();
		headerInfo = parser.HeaderInfo;
		bodyInfo = parser.BodyInfo;
								
		return parsed;
	}

}
