/*
 * Handles replies that carry only a header: the base worker sends and dispatches, and this class
 * parses with SgwNoBodyParser and keeps just the header list.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.SgwNoBodyParser;

import java.util.ArrayList;

public class DeleteRecordListWorker extends AbstractContentListWorker	{
	/**
	 * Created on the first getSingleton call and shared by every later caller.
	 */
	private static DeleteRecordListWorker singleton;
	
	/**
	 * Null until the first reply is parsed; there is no body list to go with it.
	 */
	private ArrayList<HeaderEntry> headerInfo;
	
	private DeleteRecordListWorker()	{}
	
	public static DeleteRecordListWorker getSingleton()	{
		if (singleton == null)	{
			singleton = new DeleteRecordListWorker();
		}
			
		return singleton;
	}
	
	// -----------------------------------------------------------------
	// header info
	// -----------------------------------------------------------------
	public ArrayList<HeaderEntry> getHeaderInfo()	{
		return headerInfo;
	}
	
	@Override
	protected boolean parseReceiveMessage(byte[] response, String responseStr, ContentListRequest request) {

		// Reads responseStr only and replaces the header list whatever parse returns.
		SgwNoBodyParser parser = new SgwNoBodyParser(responseStr);
		boolean parsed = parser.parse();
		headerInfo = parser.HeaderInfo;

		return parsed;
	}	
	
}
