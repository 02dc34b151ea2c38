/*
 * Holds one HTTP job: its URL, optional POST body, listener, protocol tag and header maps, plus
 * the state and result that processing fills in. A DownloadThread reads url, body and protocol,
 * sets state as the job ends, and reports through listener. cancel and pause change only state,
 * which shouldStopDownloading then reports. The URL helpers derive a short extension and a flat
 * file name from the URL text.
 */
package com.jaltato.thinkwarecloud.cn.network.downloader;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.network.listener.IDownloadResponseListener;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadRequest {

	/**
	 * Non-failure states sit below 100 and failures start at 100, so every value from STATE_PAUSED
	 * up counts as stopped.
	 */
	public static final int STATE_NONE = 0;
	public static final int STATE_SUCCESS = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_CANCELED = 3;
	public static final int STATE_NETWORK_ERROR = 4;
	public static final int STATE_FAILURE = 100;
	public static final int STATE_FAILURE_INVALID_REQUEST = 101;
	public static final int STATE_FAILURE_CONNECTION = 102;
	public static final int STATE_FAILURE_IOEXCEPTION = 103;
	
	public static final int PRIORITY_LOW = 1;
	public static final int PRIORITY_NORMAL = 5;
	public static final int PRIORITY_HIGH = 10;

	public IDownloadResponseListener listener;
	public int state;
	public URL url;
	private ArrayList<String> extraList;
	private HashMap<String,String> requestProperties;
	private HashMap<String,String> headerProperties;
	protected Object result;
	protected Object header;
	public int command;
	private String body;
	/**
	 * Starts empty, and DownloadThread sends only requests whose protocol equals "http"; any other
	 * job gets requestStarted and nothing more.
	 */
	private String protocol = "";
	/**
	 * Tried in array order, so an earlier entry wins even when a later one appears sooner in the
	 * URL.
	 */
	private static final String[] URL_PREFIXES = { "thumbnail/", "thumb/", "banner/", "http://" };
	
	private Handler handler;
	private Activity activity;

	private static final String TAG = "Request";;

	public DownloadRequest(URL url, IDownloadResponseListener listener) {
		this.url = url;
		this.listener = listener;
	}

	public DownloadRequest(URL url, String body, IDownloadResponseListener listener) {
		this.url = url;
		this.body = body;
		this.listener = listener;
	}

	public void cancel() {
		Log.d(TAG, "I'm canceled(" + state + "): " + this);
		state = STATE_CANCELED;
	}

	/**
	 * Only checks that an active network entry exists, without testing isConnected; needs the
	 * application context to be available.
	 */
	public boolean checkNetworkState() {
		ConnectivityManager manager = (ConnectivityManager) DashcamApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = manager.getActiveNetworkInfo();

		if (ni == null) {
			return false;
		} else {
			return true;
		}
	}

	public Activity getActivity() {
		return activity;
	}

	public String getBody() {
		return body;
	}

	public Handler getHandler() {
		return handler;
	}

	public Object getHeaderInfo() {
		return header;
	}

	public HashMap<String, String> getHeaderProperty() {
		return headerProperties;
	}

	public String getProtocol() {
		return protocol;
	}

	public HashMap<String, String> getRequestProperty() {
		return requestProperties;
	}

	public Object getResult() {
		return result;
	}

	/**
	 * Takes all text after the last dot and cuts anything longer than four characters to three,
	 * e.g. "clip.mp4?x=1" gives "mp4?x=1", cut to "mp4", while "data.json" keeps "json"; no dot
	 * gives empty text.
	 */
	public String getUrlExtension() {
		String urlString = url.toString();
		int dotIndex = urlString.lastIndexOf('.');
		if (dotIndex < 0) {
			return "";
		}

		String extension = urlString.substring(dotIndex + 1);
		return extension.length() > 4 ? extension.substring(0, 3) : extension;
	}

	public String getUrlFileName() {
		String urlString = url.toString();

		// Find prefix position.
		for (String prefix : URL_PREFIXES) {
			int prefixIndex = urlString.indexOf(prefix);
			if (prefixIndex >= 0) {
				urlString = urlString.substring(prefixIndex + prefix.length());
				return urlString.replace('/', '_');
			}
		}
		return urlString.replace('/', '_');
	}

	public void pause() {
		Log.d(TAG, "I'm paused: " + this);
		state = STATE_PAUSED;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setHeaderInfo(Object header) {
		this.header = header;
	}

	public void setHeaderProperty(HashMap<String, String> headerProperty) {
		this.headerProperties = headerProperty;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public void setRequestProperty(HashMap<String, String> requestProperties) {
		this.requestProperties = requestProperties;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	/**
	 * False only for STATE_NONE and STATE_SUCCESS.
	 */
	public boolean shouldStopDownloading() {
		return state >= STATE_PAUSED;
	}
}
