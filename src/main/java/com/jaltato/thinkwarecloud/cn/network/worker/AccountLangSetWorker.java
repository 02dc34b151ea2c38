/*
 * Parses replies with AccountLangSetParser on top of the base worker's request handling and keeps
 * the resulting header and body lists on the shared instance for later reads through the getters.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.AccountLangSetEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.AccountLangSetParser;

import java.util.ArrayList;

public class AccountLangSetWorker extends AbstractContentListWorker	{
	/**
	 * Built on the first getSingleton call and returned unchanged from then on, so every request
	 * through this class uses one worker.
	 */
	private static AccountLangSetWorker singleton;
	
	/**
	 * Null until the first reply has been parsed; after that it holds the latest reply's list.
	 */
	private ArrayList<HeaderEntry> headerInfo;
	private ArrayList<AccountLangSetEntry> bodyInfo;
	
	private AccountLangSetWorker()	{}	
	
	public static AccountLangSetWorker getSingleton()	{
		if (singleton == null)	{
			singleton = new AccountLangSetWorker();
		}
			
		return singleton;
	}	
	
	/********************************************************************************
	 * bodyInfo에 대한 getter method.
	 *********************************************************************************/
	public ArrayList<AccountLangSetEntry> getBodyInfo()	{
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
		// Only the string form of the reply is parsed. Both fields take the parser's lists
		// whatever parse returns, so a failed parse still replaces the previous results.
		AccountLangSetParser parser = new AccountLangSetParser(responseStr);
		boolean parsed = parser.parse();
		headerInfo = parser.HeaderInfo;
		bodyInfo = parser.BodyInfo;
				
		return parsed;
	}
}
