/*
 * Routes clicks on the request-email screen by view id: send the typed address, switch to login,
 * or close with a slide-down animation. Other ids do nothing.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.Intent;
import android.view.View;

import com.jaltato.thinkwarecloud.cn.R;

class RequestEmailClickListener implements View.OnClickListener {
	final RequestEmailActivity activity;

	RequestEmailClickListener(RequestEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();

		if (viewId == R.id.request_email) {
			// The typed text is copied into activity.email first, and that same value is what gets
			// sent.
			activity.email = activity.emailInput.getText().toString();
			activity.requestAuthEmail(activity.email);
		} else if (viewId == R.id.login_text) {
			Intent loginIntent = new Intent(activity, LoginActivity.class);
			activity.startActivity(loginIntent);
			activity.finish();
		} else if (viewId == R.id.btn_exit) {
			activity.finish();
			activity.overridePendingTransition(0, R.animator.slide_down_info);
		}
	}
}
