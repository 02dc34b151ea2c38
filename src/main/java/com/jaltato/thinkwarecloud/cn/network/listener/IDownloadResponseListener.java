/*
 * Callbacks for a download request's life cycle, from its start through success or one of several
 * failure outcomes, plus two hooks that hand over the response body either as a stream or as a
 * byte array together with its content length.
 */
package com.jaltato.thinkwarecloud.cn.network.listener;

import com.jaltato.thinkwarecloud.cn.network.downloader.DownloadRequest;

import java.io.InputStream;

public interface IDownloadResponseListener {
	public void requestStarted			(DownloadRequest request);
	public void requestProcessed		(DownloadRequest request);
	public void requestFailed			(DownloadRequest request);
	public void requestSessionExpired	(DownloadRequest request);
	public void requestNetworkFailed	(DownloadRequest request);
	public void requestNetworkBlock		(DownloadRequest request);
	public void requestException		(DownloadRequest request);
	public boolean handleStream			(int contentLength, InputStream input, DownloadRequest request);
	public boolean handleByteArray		(int contentLength, byte[] bytes, DownloadRequest request);
}
