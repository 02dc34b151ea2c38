/*
 * Turns each reply into header and body lists with AccountNotificationModifyParser, while the base
 * worker handles sending and notification; the lists stay on the single shared instance until the
 * next reply replaces them.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.AccountNotificationModifyEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.AccountNotificationModifyParser;

import java.util.ArrayList;

public class AccountNotificationModifyWorker extends AbstractContentListWorker	{
	/**
	 * Lazily created by getSingleton and reused from then on, so consecutive requests share the
	 * Downloader and overwrite the same result fields.
	 */
	private static AccountNotificationModifyWorker singleton;
	
	private ArrayList<HeaderEntry> headerInfo;
	/**
	 * Null before any reply has been parsed, so a getter called before the first completion
	 * returns null.
	 */
	private ArrayList<AccountNotificationModifyEntry> bodyInfo;
	
	private AccountNotificationModifyWorker()	{}
	
	public static AccountNotificationModifyWorker getSingleton()	{
		if (singleton == null)	{
			singleton = new AccountNotificationModifyWorker();
		}
			
		return singleton;
	}
	
	/********************************************************************************
	 * bodyInfo에 대한 getter method.
	 *********************************************************************************/
	public ArrayList<AccountNotificationModifyEntry> getBodyInfo()	{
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
		// The byte array and the request argument are not used. Both lists are taken from the
		// parser after parse runs, whether or not it succeeded.
		AccountNotificationModifyParser parser = new AccountNotificationModifyParser(responseStr);
		boolean parsed = parser.parse();
		headerInfo = parser.HeaderInfo;
		bodyInfo = parser.BodyInfo;
				
		return parsed;
	}
}
