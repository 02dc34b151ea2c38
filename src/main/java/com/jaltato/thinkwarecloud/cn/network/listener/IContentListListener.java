/*
 * Callbacks that report how a content-list request ended, with one callback per outcome from
 * completion to network or parsing failure; each receives the worker that ran the request and the
 * request itself, so the implementer can tell which job a result belongs to.
 */
package com.jaltato.thinkwarecloud.cn.network.listener;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;

public interface IContentListListener {
	public void onListCompleted	(AbstractContentListWorker worker, ContentListRequest request);
	public void onListFailed		(AbstractContentListWorker worker, ContentListRequest request);
	public void onSessionExpired	(AbstractContentListWorker worker, ContentListRequest request);
	public void onNetworkFailed	(AbstractContentListWorker worker, ContentListRequest request);
	public void onNetworkBlock		(AbstractContentListWorker worker, ContentListRequest request);
	public void onParsingException(AbstractContentListWorker worker, ContentListRequest request);
}
