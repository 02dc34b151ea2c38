/*
 * Parses replies with AuthEmailParser on top of the base worker and keeps the header and body
 * lists on one shared instance, where they stay until the next reply overwrites them.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.AuthEmailEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.AuthEmailParser;

import java.util.ArrayList;

public class AuthEmailWorker extends AbstractContentListWorker	{
	/**
	 * Created when getSingleton is first called and shared from then on, together with its
	 * Downloader and result lists.
	 */
	private static AuthEmailWorker singleton;
	
	private ArrayList<HeaderEntry> headerInfo;
	/**
	 * Null until a reply has been parsed, so reading it too early returns null.
	 */
	private ArrayList<AuthEmailEntry> bodyInfo;
	
	private AuthEmailWorker()	{}	
	
	public static AuthEmailWorker getSingleton()	{
		if (singleton == null)	{
			singleton = new AuthEmailWorker();
		}
			
		return singleton;
	}	
	
	/********************************************************************************
	 * bodyInfo에 대한 getter method.
	 *********************************************************************************/
	public ArrayList<AuthEmailEntry> getBodyInfo()	{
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
		// Works from the string reply only. Both lists are replaced whatever parse returns, and
		// that return value is what the base worker sees.
		AuthEmailParser parser = new AuthEmailParser(responseStr);
		boolean parsed = parser.parse();
		headerInfo = parser.HeaderInfo;
		bodyInfo = parser.BodyInfo;
				
		return parsed;
	}
	
}
