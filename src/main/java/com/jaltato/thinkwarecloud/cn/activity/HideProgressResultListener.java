/*
 * Wraps another result listener: hides the activity's full-screen progress, then calls the wrapped
 * listener, if any, always with true regardless of the result received.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class HideProgressResultListener implements AmbaResultListener {
	final MainActivity activity;
	final AmbaResultListener listener;
	
	HideProgressResultListener(MainActivity activity, AmbaResultListener listener) {
		this.activity = activity;
		this.listener = listener;
	}
	
	@Override
	public void onResult(boolean result) {
		activity.hideFullProgress();
		if(listener != null) {
			listener.onResult(true);
		}
	}
}
