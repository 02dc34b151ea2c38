/*
 * Starts a password reset for an account email. requestPasswordReset sends the AES-encrypted
 * address together with the device language and the separator key. The reply reaches
 * onListCompleted. On success it shows a guide message and, if a session exists, signs out,
 * closing the screen once the sign-out reply succeeds. Other reset codes show an unknown-email
 * message, open RequestEmailActivity, or show the generic network message with the code.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.PasswordResetWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.SignOutWorker;
import com.jaltato.thinkwarecloud.cn.util.AES128;
import com.jaltato.thinkwarecloud.cn.util.JsonUtil;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class FindPassActivity extends BaseActivity implements IContentListListener {

	EditText emailInput;
	private Button findPasswordButton;
	private RelativeLayout exitButton;

	/**
	 * Created during field initialisation; bindViews gives this one listener to both the find
	 * button and the exit button, so both clicks reach the same object.
	 */
	private View.OnClickListener clickListener = new FindPasswordClickListener(this);

	String email;

	private static String EMAIL_KEY = "email";


	// 비밀번호 해제
	final void requestPasswordReset(String emailAddress) {

		String urlFormat = this.getResources().getString(R.string.request_reset_password);
		String urlStr = String.format(urlFormat, RequestHelper.getServerUrl());
		RuntimeEnv env = RuntimeEnv.getInstance(DashcamApplication.getContext());
		String key = env.getSeparatorKey();
		String encryptionKey = env.getEncryptionSalt();
		// If encryption throws, the exception is printed, encryptedEmail stays null, and the
		// request is still built with that value.
		String encryptedEmail = null;
		try {
			encryptedEmail = AES128.Encrypt(emailAddress, encryptionKey);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("email", encryptedEmail);
			params.put("lang", Util.getLanguage());
			params.put("key", key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The tag "rest.password" is passed as it stands. new Handler() binds to the calling
		// thread's Looper, so a thread with a Looper, such as the UI thread, must call this.
		RequestHelper.requestSgw("rest.password", urlStr, JsonUtil.mapToJsonString(params), this, null,
				new Handler());
	}

	private void bindViews() {
		emailInput = (EditText) findViewById(R.id.find_password_email);
		findPasswordButton = (Button) findViewById(R.id.find_password_btn);
		exitButton = (RelativeLayout) findViewById(R.id.btn_exit);


		findPasswordButton.setOnClickListener(clickListener);
		exitButton.setOnClickListener(clickListener);
	}

	/**
	 * Sends a sign-out request with no body, and only when RuntimeEnv has a session id. Without
	 * one nothing is sent, no SignOutWorker reply arrives, and the screen stays open.
	 */
	private void requestSignOut() {
		String urlFormat = this.getResources().getString(R.string.request_sign_out);
		String urlStr = String.format(urlFormat, RequestHelper.getServerUrl());


		final RuntimeEnv env = RuntimeEnv.getInstance(DashcamApplication.getContext());
		if (env.getSessionId() != null) {
			RequestHelper.requestSgw("sign.out", urlStr, null, this, null,
					new Handler());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);

		Util.applyTypefaceRecursive(((ViewGroup) getWindow().getDecorView().getRootView()),
				RuntimeEnv.getInstance(this).getTypeface());

		bindViews();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	// =============================================================
	// implements IContentListListener
	// =============================================================

	@Override
	public void onListCompleted(AbstractContentListWorker worker, ContentListRequest request) {
		if (worker instanceof PasswordResetWorker) {
			PasswordResetWorker passworkResetWorker = (PasswordResetWorker) worker;
			HeaderEntry header = passworkResetWorker.getHeaderInfo().get(0);

			String resultCd = header.getValue("resultCd");

			// On "000" the guide text is shown first and then sign-out is requested; the screen
			// closes only after the sign-out reply.
			if (resultCd.equals("000")) {
				Util.showToast(DashcamApplication.getContext(), getString(R.string.confirm_email_guide_text1));
				requestSignOut();
			} else if (resultCd.equals("280") || resultCd.equals("230") || resultCd.equals("232")) {
				Util.showToast(DashcamApplication.getContext(), getString(R.string.event_non_identity_email));
			} else if (resultCd.equals("220")) {
				// "220" sends the user to RequestEmailActivity and closes this screen.
				Intent intent = new Intent(this, RequestEmailActivity.class);
				startActivity(intent);
				finish();
			} else {
				// For example, code "999" shows the network message followed by " [999]".
				Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti) + " [" + resultCd + "]");
			}
		} else if (worker instanceof SignOutWorker) {
			SignOutWorker signoutWorker = (SignOutWorker) worker;
			HeaderEntry header = signoutWorker.getHeaderInfo().get(0);

			String resultCd = header.getValue("resultCd");

			// A successful sign-out clears the logout preferences before closing; any other code
			// keeps the screen open and shows the generic message with the code.
			if (resultCd.equals("000")) {
				RuntimeEnv env = RuntimeEnv.getInstance(DashcamApplication.getContext());
				env.deleteLogoutPref();
				finish();
			} else {
				Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti) + " [" + resultCd + "]");
			}
		}
	}


	@Override
	public void onListFailed(AbstractContentListWorker worker, ContentListRequest request) {
		// A list failure is only logged; no toast is shown.
		Logger.d("CHECKS", "onListFailed(" + worker + ", " + request + ")");
	}

	@Override
	public void onNetworkBlock(AbstractContentListWorker worker, ContentListRequest request) {
		Logger.d("CHECKS", "onNetworkBlock(" + worker + ", " + request + ")");
		// Network blocks, network failures and parsing errors share one generic toast.
		Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
	}

	@Override
	public void onNetworkFailed(AbstractContentListWorker worker, ContentListRequest request) {
		Logger.d("CHECKS", "onNetworkFailed(" + worker + ", " + request + ")");
		Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
	}

	@Override
	public void onParsingException(AbstractContentListWorker worker, ContentListRequest request) {
		Logger.d("CHECKS", "onParsingException(" + worker + ", " + request + ")");
		Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void onSessionExpired(AbstractContentListWorker worker, ContentListRequest request) {
		Logger.d("CHECKS", "onSessionExpired(" + worker + ", " + request + ")");
	}
}
