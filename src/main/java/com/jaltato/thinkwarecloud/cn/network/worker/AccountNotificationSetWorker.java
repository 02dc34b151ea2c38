/*
 * Parses each reply with AccountNotificationSetParser and keeps the header and body lists that the
 * getters return; sending, cancelling and notifying callers all come from the base worker.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.AccountNotificationSetEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.AccountNotificationSetParser;

import java.util.ArrayList;

public class AccountNotificationSetWorker extends AbstractContentListWorker	{
	/**
	 * One instance is created on the first getSingleton call and handed to every later caller, so
	 * its Downloader and results are shared.
	 */
	private static AccountNotificationSetWorker singleton;
	
	private ArrayList<HeaderEntry> headerInfo;
	/**
	 * Holds null until the first parse and then the latest reply's list, replaced on every reply.
	 */
	private ArrayList<AccountNotificationSetEntry> bodyInfo;
	
	private AccountNotificationSetWorker()	{}
	
	public static AccountNotificationSetWorker getSingleton()	{
		if (singleton == null)	{
			singleton = new AccountNotificationSetWorker();
		}
			
		return singleton;
	}
	
	/********************************************************************************
	 * bodyInfo에 대한 getter method.
	 *********************************************************************************/
	public ArrayList<AccountNotificationSetEntry> getBodyInfo()	{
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
		// Reads only responseStr. The fields are overwritten with the parser's lists before the
		// result is returned, so they change even when parse fails.
		AccountNotificationSetParser parser = new AccountNotificationSetParser(responseStr);
		boolean parsed = parser.parse();
		headerInfo = parser.HeaderInfo;
		bodyInfo = parser.BodyInfo;
				
		return parsed;
	}
}
