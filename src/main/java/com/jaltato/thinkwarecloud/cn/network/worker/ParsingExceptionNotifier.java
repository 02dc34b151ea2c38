/*
 * Reports a response that could not be parsed: run() hands the captured worker and request to
 * contentListListener.onParsingException, after the same liveness checks the other notifiers apply
 * to the listener's Activity or Fragment.
 */
package com.jaltato.thinkwarecloud.cn.network.worker;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;

/* single request exception */
class ParsingExceptionNotifier implements Runnable { 
	final AbstractContentListWorker worker;
	final ContentListRequest request;

	ParsingExceptionNotifier(AbstractContentListWorker worker, ContentListRequest request) {
		this.worker = worker;
		this.request = request;
	}

	@Override 
	public void run() {
		// Activity, Fragment가 finishing 이면 notify 실행 안되도록 함
		if (this.request == null || this.request.contentListListener == null) {
			// A missing request or listener ends the run silently, with no callback and no
			// exception.
			return;
		}
		if (request.contentListListener instanceof Activity) {
			Activity activity = (Activity)request.contentListListener;
			if (activity.isFinishing()) return;
		} else if (request.contentListListener instanceof Fragment) {
			Fragment fragment = (Fragment)request.contentListListener;
			if (!fragment.isAdded()) return;
		} else {
			// Non-UI listeners rely on request.getActivity() instead.
			if (request.getActivity() != null && request.getActivity().isFinishing()) return;
		}

		request.contentListListener.onParsingException(worker, request);
	}

}
