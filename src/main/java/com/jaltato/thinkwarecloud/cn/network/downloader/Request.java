/*
 * Plain job record for IRequestListener users holding URL, listener, state and result. Its states
 * and priorities match DownloadRequest's without a network-error state. cancel and pause only set
 * state, checkNetworkState and isHandling always return false, and getUrlExtension cuts tails over
 * four characters to three.
 */
package com.jaltato.thinkwarecloud.cn.network.downloader;

import com.jaltato.thinkwarecloud.cn.network.listener.IRequestListener;

import java.net.URL;

/**
 * Data model of request object.
 */
public class Request {

	public static final int STATE_NONE = 0;
	public static final int STATE_SUCCESS = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_CANCELED = 3;
	public static final int STATE_FAILURE = 100;
	public static final int STATE_FAILURE_INVALID_REQUEST = 101;
	public static final int STATE_FAILURE_CONNECTION = 102;
	public static final int STATE_FAILURE_IOEXCEPTION = 103;
	
	public static final int PRIORITY_LOW = 1;
	public static final int PRIORITY_NORMAL = 5;
	public static final int PRIORITY_HIGH = 10;

	public IRequestListener listener;
	public int state;
	public URL url;
	public Object result;

	public Request(URL url, IRequestListener listener) {
		this.url = url;
		this.listener = listener;
	}

	public void cancel() {
		state = STATE_CANCELED;
	}

	public boolean checkNetworkState(boolean removeNotification)
	{
		return false;
	}
	
	public String getUrlExtension() {
		String urlString = url.toString();
		int dotIndex = urlString.lastIndexOf('.');
		if (dotIndex < 0) {
			return "";
		}

		String extension = urlString.substring(dotIndex + 1);
		return extension.length() > 4 ? extension.substring(0, 3) : extension;
	}

	public boolean isHandling(Object object) {
		return false;
	}
	public void pause() {
		state = STATE_PAUSED;
	}

	/**
	 * Paused, canceled and every failure code count as stopped, as all are at least STATE_PAUSED.
	 */
	public boolean shouldStopDownloading() {
		return state >= STATE_PAUSED;
	}

}
