/*
 * Base class for the network workers. It builds a ContentListRequest from a URL string, an
 * optional body, headers, optional request properties, a Handler and an optional Activity, then
 * queues it on a Downloader that is created on first use. Byte and stream replies go through
 * handleByteArray or handleStream and on to the subclass's parseReceiveMessage. Each outcome
 * callback maps to one post method, which hands a notifier to the Handler stored on the request.
 * The Downloader and the last Handler used are instance state shared by every request made through
 * the same worker.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import android.app.Activity;
import android.os.Handler;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.downloader.DownloadRequest;
import com.jaltato.thinkwarecloud.cn.network.downloader.Downloader;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.listener.IDownloadResponseListener;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.Util;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Subclasses supply only parseReceiveMessage; building, queuing and outcome dispatch all happen
 * here.
 */
public abstract class AbstractContentListWorker implements IDownloadResponseListener	{
	
	private static final String TAG = "AbstractContentListWorker";
		
	/**
	 * Stays null until the first request call creates it, and is then reused for every later
	 * request from this worker; cancel checks for null for that reason.
	 */
	private Downloader downloader;
	/**
	 * Overwritten by every post method with the Handler of the request being reported, so it holds
	 * the Handler of the most recent notification only.
	 */
	private Handler handler;
	
	/********************************************************************************
	 * worker를 cancel하기 위한 method.
	 *********************************************************************************/
	public void cancel()	{
		// Before any request has been made there is no downloader, so cancelling does nothing;
		// otherwise the call is passed on to Downloader.clear().
		if (downloader != null)
			downloader.clear();		
	}
	
 	/**
 	 * responseCode is not looked at. If the request is not a ContentListRequest, the cast throws.
 	 * That exception, or any exception from parsing, is printed and false is returned.
 	 */
 	@Override
	public boolean handleByteArray(int responseCode, byte[] responseResult, DownloadRequest request) {
		
		try {						
			ContentListRequest oldRequest = (ContentListRequest) request;
			return parseMessage(oldRequest, responseResult);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * Same shape as handleByteArray, but for a streamed reply, which is routed to
	 * parseJsonMessage; responseCode is again ignored.
	 */
	@Override
	public boolean handleStream(int responseCode, InputStream is, DownloadRequest request) {
		
		try {						
			ContentListRequest oldRequest = (ContentListRequest) request;												
			return parseJsonMessage(oldRequest, is);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}		

	// for stream parsing
	public boolean parseJsonMessage(ContentListRequest request, InputStream is)	{
		try {
			// The whole stream is read into one String before parsing, so the subclass gets the
			// text as responseStr and a null byte array.
			String response = Util.convertStreamToString(is);
			// Either a false from the subclass parser or an exception anywhere in this block gives
			// false; true comes only when the parser succeeds without throwing.
			if (parseReceiveMessage(null, response, request) == false)	{					
				Logger.d(TAG, "Exception during parsing xml from network");
				return false;
			}
		} 
		catch (Exception e) 
		{
			Logger.e(TAG, "IOException during closing the stream");
			return false;
		}
		return true;
	}
	
	// for byte array parsing
	public boolean parseMessage(ContentListRequest request, byte[] response)	{					
		try {
			// The raw bytes are passed with a null responseStr, the reverse of the stream path;
			// the same false-on-failure or exception rule applies.
			if (parseReceiveMessage(response, null, request) == false)	{					
				Logger.w(TAG, "Exception during parsing xml from network");
				return false;
			}
		} 
		catch (Exception e) {
			Logger.w(TAG, "IOException during closing the stream");
			return false;
		}
		
		return true;
	}	
	
	/**
	 * The byte path fills response and leaves responseStr null, and the stream path does the
	 * opposite, so an implementation reads only the argument its path provides.
	 */
	protected abstract boolean parseReceiveMessage(byte[] response, String responseStr, ContentListRequest request);

	/**
	 * Called from requestProcessed. If the request carries no Handler, the completion is dropped
	 * without notice. Otherwise a ListCompletedNotifier built from this worker and the request is
	 * posted, so it runs on the thread of that Handler's Looper.
	 */
	protected void postListCompleted(ContentListRequest request)
	{					
		request.getRequestProperty();
			
		handler = request.getHandler();
		if(handler == null) return;			
		handler.post(new ListCompletedNotifier(this, request));
		
	}	
	
	/**
	 * Called from requestFailed; follows the same null-Handler rule and posts a
	 * ListFailedNotifier.
	 */
	protected void postListFailed(ContentListRequest request)
	{					
		request.getRequestProperty();		
		
		handler = request.getHandler();
		if(handler == null) return;
		handler.post(new ListFailedNotifier(this, request));

	}	
				
	/**
	 * Called from requestNetworkBlock; posts a NetworkBlockNotifier only when the request has a
	 * Handler.
	 */
	protected void postNetworkBlock(ContentListRequest request) {	
		request.getRequestProperty();
		
		handler = request.getHandler();
		if(handler == null) return;			
		handler.post(new NetworkBlockNotifier(this, request));
	}	
	
	/**
	 * Called from requestNetworkFailed; posts a NetworkFailedNotifier, or nothing if the Handler
	 * is null.
	 */
	protected void postNetworkFailed(ContentListRequest request) {	
		request.getRequestProperty();
		
		handler = request.getHandler();
		if(handler == null) return;			
		handler.post(new NetworkFailedNotifier(this, request));
		
	}
	
	/**
	 * Called from requestException, so every exception the request reports reaches the caller as a
	 * parsing-exception notice.
	 */
	protected void postParsingException(ContentListRequest request) {				
		request.getRequestProperty();			
		
		handler = request.getHandler();
		if(handler == null) return;			
		handler.post(new ParsingExceptionNotifier(this, request));
		
	}	
	
	/**
	 * Called from requestSessionExpired; posts a SessionExpiredNotifier under the same
	 * null-Handler rule.
	 */
	protected void postSessionExpired(ContentListRequest request) {
		request.getRequestProperty();	
		
		handler = request.getHandler();
		if(handler == null) return;
		handler.post(new SessionExpiredNotifier(this, request));
	}
	
	/**
	 * Queues a request with headers and a Handler, but no body, Activity or request properties.
	 * True means only that the request was enqueued, not that it finished. A destination with no
	 * scheme, such as "cloud/list", makes new URL throw; that is logged and gives false.
	 */
	public boolean request(String aDestination, IContentListListener aListener, 
			               HashMap<String, String> aHeaderProperty, Handler aHandler)	{
		if(downloader == null)
			downloader = new Downloader();
		
		try {
			DownloadRequest oldRequest = new ContentListRequest (
					new URL(aDestination),
					this,
					aListener);
			
			oldRequest.setHeaderProperty(aHeaderProperty);
			oldRequest.setProtocol("http");
			oldRequest.setHandler(aHandler);
			downloader.enqueue(oldRequest, 10);
		} catch (Exception e) {
			Logger.d(TAG, e.getMessage());
			return false;
		}		
		return true;
	}

	/**
	 * Same as the first overload, except the caller's Activity is also stored on the request;
	 * request properties are left unset.
	 */
	public boolean request(String aDestination, IContentListListener aListener, 
			HashMap<String, String> aHeaderProperty, Handler aHandler, Activity aActivity)	{
		if(downloader == null)
			downloader = new Downloader();

		try {
			DownloadRequest oldRequest = new ContentListRequest (
					new URL(aDestination),
					this,
					aListener);

			oldRequest.setHeaderProperty(aHeaderProperty);
			oldRequest.setProtocol("http");
			oldRequest.setHandler(aHandler);
			oldRequest.setActivity(aActivity);
			downloader.enqueue(oldRequest, 10);
		} catch (Exception e) {
			Logger.d(TAG, e.getMessage());
			return false;
		}		
		return true;
	}

	/**
	 * Adds request properties to the header-only form but, unlike the Activity overload, leaves
	 * the Activity unset.
	 */
	public boolean request(String aDestination, IContentListListener aListener, 
			HashMap<String, String> aHeaderProperty, 
			HashMap<String, String> aRequestProperty, Handler aHandler)	
	{
		String protocolLabel = "http";		

		if(downloader == null)
			downloader = new Downloader();
		
		/*-----------------------------
		// network requesting start...
		-----------------------------*/
		try {
			DownloadRequest oldRequest = new ContentListRequest (
					new URL(aDestination),
					this,
					aListener);
			oldRequest.setHeaderProperty(aHeaderProperty);
			oldRequest.setRequestProperty(aRequestProperty);		
			oldRequest.setProtocol(protocolLabel);
			
			oldRequest.setHandler(aHandler);
			downloader.enqueue(oldRequest, 10);
			
		} catch (Exception e) {
			Logger.d(TAG, e.getMessage());
			return false;
		}
		/*-----------------------------
		 network requesting end...
		-----------------------------*/
		
		return true;
	}	

	// param : body가 있는 request
	public boolean request(String aDestination, String aBody, IContentListListener aListener, 
	                       HashMap<String, String> aHeaderProperty, Handler aHandler)	{
		// Sets aBody on the request; apart from that it matches the header-only form, including
		// the false return on a bad URL.
		if(downloader == null)
			downloader = new Downloader();
		
		try {
			DownloadRequest oldRequest = new ContentListRequest (
					new URL(aDestination),
					this,
					aListener);
			
			oldRequest.setBody(aBody);
			oldRequest.setHeaderProperty(aHeaderProperty);			
			oldRequest.setProtocol("http");
			oldRequest.setHandler(aHandler);
			downloader.enqueue(oldRequest, 10);
		} catch (Exception e) {
			Logger.d(TAG, e.getMessage());
			return false;
		}
		
		return true;
	}	

	// param : body가 있는 request
	public boolean request(String aDestination, String aBody, IContentListListener aListener, 
			HashMap<String, String> aHeaderProperty, Handler aHandler, Activity aActivity)	{
		// Body plus Activity, with no request properties.
		if(downloader == null)
			downloader = new Downloader();

		try {
			DownloadRequest oldRequest = new ContentListRequest (
					new URL(aDestination),
					this,
					aListener);

			oldRequest.setBody(aBody);
			oldRequest.setHeaderProperty(aHeaderProperty);			
			oldRequest.setProtocol("http");
			oldRequest.setHandler(aHandler);
			oldRequest.setActivity(aActivity);
			downloader.enqueue(oldRequest, 10);
		} catch (Exception e) {
			Logger.d(TAG, e.getMessage());
			return false;
		}

		return true;
	}	
	// param : body가 있는 request
	public boolean request(String aDestination, String aBody, IContentListListener aListener, 
	                       HashMap<String, String> aHeaderProperty, 
	                       HashMap<String, String> aRequestProperty, Handler aHandler)
	{
		// Body, headers and request properties, with no Activity; the protocol label is the same
		// "http" that the other overloads pass.
		String protocolLabel = "http";		

		if(downloader == null)
			downloader = new Downloader();
		
		/*-----------------------------
		// network requesting start...
		-----------------------------*/
		try {
			DownloadRequest oldRequest = new ContentListRequest (
					new URL(aDestination),
					this,
					aListener);
			
			oldRequest.setBody(aBody);
			oldRequest.setHeaderProperty(aHeaderProperty);
			oldRequest.setRequestProperty(aRequestProperty);		
			oldRequest.setProtocol(protocolLabel);
			
			oldRequest.setHandler(aHandler);
			downloader.enqueue(oldRequest, 10);
			
		} catch (Exception e) {
			Logger.d(TAG, e.getMessage());
			return false;
		}
		/*-----------------------------
		 network requesting end...
		-----------------------------*/
		
		return true;
	}	
	
	@Override
	public void requestSessionExpired(DownloadRequest request) {
		postSessionExpired((ContentListRequest)request);
	}
	
	@Override
	public void requestException(DownloadRequest request)
	{
		postParsingException((ContentListRequest)request);
	}

	@Override
	public void requestFailed(DownloadRequest request)
	{
		postListFailed((ContentListRequest)request);
	}
	
	@Override
	public void requestNetworkBlock(DownloadRequest request)
	{
		postNetworkBlock((ContentListRequest)request);
	}
	
	@Override
	public void requestProcessed(DownloadRequest request)	{
		postListCompleted((ContentListRequest)request);
	}
	
	/**
	 * The start of a request sends the caller no notification.
	 */
	@Override
	public void requestStarted(DownloadRequest request)	{}
	
	@Override
	public void requestNetworkFailed(DownloadRequest request) {
		postNetworkFailed((ContentListRequest)request);
	}
	
}
