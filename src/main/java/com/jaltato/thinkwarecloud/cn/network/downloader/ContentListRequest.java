/*
 * Extends DownloadRequest with a second listener for content-list results, supplied next to the
 * download listener at construction, and a public errorCode text field.
 */
package com.jaltato.thinkwarecloud.cn.network.downloader;

import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.listener.IDownloadResponseListener;

import java.net.URL;

public class ContentListRequest extends DownloadRequest {

	public IContentListListener contentListListener;
	public String errorCode;

	public ContentListRequest(URL url, IDownloadResponseListener listener, IContentListListener contentListListener) {
		super(url, listener);
		this.contentListListener = contentListListener;
	}
}
