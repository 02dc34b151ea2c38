/*
 * Handles one reply type: the base worker sends the request and dispatches the outcome, while this
 * class parses each reply with AccountGetParser and keeps the header and body lists for callers to
 * read afterwards.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.AccountGetEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.AccountGetParser;

import java.util.ArrayList;

public class AccountGetWorker extends AbstractContentListWorker	{
	/**
	 * Created by the first getSingleton call and shared by every caller after that, so all callers
	 * share one worker, one Downloader and one set of result fields.
	 */
	private static AccountGetWorker singleton;
	
	private ArrayList<HeaderEntry> headerInfo;
	private ArrayList<AccountGetEntry> bodyInfo;
	
	private AccountGetWorker()	{}	
	
	public static AccountGetWorker getSingleton()	{
		if (singleton == null)	{
			singleton = new AccountGetWorker();
		}
			
		return singleton;
	}	
	
	/********************************************************************************
	 * bodyInfo에 대한 getter method.
	 *********************************************************************************/
	public ArrayList<AccountGetEntry> getBodyInfo()	{
		return bodyInfo;
	}
	
	/********************************************************************************
	 * headerInfo에 대한 getter method.
	 *********************************************************************************/
	public ArrayList<HeaderEntry> getHeaderInfo()	{
		return headerInfo;
	}
	
	/********************************************************************************
	 * 서버로 부터 다운로드 한 결과를 파스 하기 위한 method.
	 * @param responseStr - 서버로 부터 다운로드한 결과.
	 *********************************************************************************/
	@Override
	protected boolean parseReceiveMessage(byte[] response, String responseStr, ContentListRequest request) {
		// Uses only responseStr; the byte array and the request are ignored. Both lists are
		// replaced by the parser's lists even when parse reports failure.
		AccountGetParser parser = new AccountGetParser(responseStr);
		boolean parsed = parser.parse();
		headerInfo = parser.HeaderInfo;
		bodyInfo = parser.BodyInfo;
				
		return parsed;
	}	
}
