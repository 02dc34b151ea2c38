/*
 * Callbacks for a generic request: start, success and two kinds of failure, plus a hook that
 * receives the response as a stream with its content length.
 */
package com.jaltato.thinkwarecloud.cn.network.listener;

import com.jaltato.thinkwarecloud.cn.network.downloader.Request;

import java.io.InputStream;

public interface IRequestListener {
	public void requestStarted		(Request request);
	public void requestProcessed	(Request request);
	public void requestFailed		(Request request);
	public void requestDetailFailed	(Request request);
	public boolean handleStream		(int contentLength, InputStream input, Request request);
}
