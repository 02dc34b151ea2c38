/*
 * Lets a signed-in user replace the account password. validateInput checks the two fields and
 * keeps the candidate in newPassword. requestPasswordChange sends the stored current password and
 * the new one, both AES-encrypted with the runtime salt, to the server. The reply arrives through
 * the IContentListListener callbacks. On success, onListCompleted writes newPassword into
 * SecurityKeyGenerator and closes the screen, so newPassword must still hold the validated value
 * when the reply comes back.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.fragment.TitleBarFrag;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.PasswordChangeWorker;
import com.jaltato.thinkwarecloud.cn.util.AES128;
import com.jaltato.thinkwarecloud.cn.util.JsonUtil;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.SecurityKeyGenerator;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivty extends BaseActivity implements IContentListListener {

	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	/**
	 * Overwritten by every validateInput call and read again after a "000" reply to update the
	 * locally stored password.
	 */
	String newPassword;

	private Button saveButton;
	protected TitleBarFrag mTitlebar;


	/**
	 * Created during field initialisation, before onCreate runs; bindViews attaches it to the save
	 * button.
	 */
	private View.OnClickListener saveClickListener = new ChangePasswordClickListener(this);

	protected TitleBarFrag.TitlebarListener mCommonTitleListener = new ChangePasswordTitleBarListener(this);

	// 비밀번호 변경
	final void requestPasswordChange(String newPassword) {
		// The resource is a format string into which the server address is substituted, so the
		// endpoint follows RequestHelper.getServerUrl().
		String urlFormat = this.getResources().getString(R.string.request_change_password);
		String urlStr = String.format(urlFormat, RequestHelper.getServerUrl());
		RuntimeEnv env = RuntimeEnv.getInstance(DashcamApplication.getContext());
		String key = env.getSeparatorKey();
		String encryptionKey = env.getEncryptionSalt();
		// The current password is not typed on this screen; it is the one SecurityKeyGenerator
		// holds, encrypted with the same salt as the new password.
		String currentPassword = AES128.Encrypt(SecurityKeyGenerator.getInstance(this).getEmailPassword(), encryptionKey);
		String newPasswordEncrypted = AES128.Encrypt(newPassword, encryptionKey);

		Map<String, String> params = new HashMap<String, String>();
		params.put("password", currentPassword);
		params.put("newPassword", newPasswordEncrypted);
		params.put("key", key);

		// new Handler() binds to the calling thread's Looper, so this call needs a thread that has
		// one, such as the UI thread; the reply comes back to the listener methods below.
		RequestHelper.requestSgw("change.password", urlStr, JsonUtil.mapToJsonString(params), this, null,
				new Handler());
	}

	/**
	 * The checks run in order and the first failure picks the toast: empty, then a length outside
	 * 8 to 12 characters inclusive, then a mismatch. For example, "abc" typed in both fields gives
	 * the length message, and "abcdefgh" against "abcdefgi" gives the mismatch message.
	 */
	final boolean validateInput() {
		int errorMessageId;
		newPassword = newPasswordInput.getText().toString();
		String confirmPassword = confirmPasswordInput.getText().toString();

		if (TextUtils.isEmpty(newPassword)) {
			errorMessageId = R.string.event_password_input;
		} else if ( newPassword.length()< 8 || newPassword.length() > 12) {
			errorMessageId = R.string.event_password_length;
		} else if (!newPassword.equals(confirmPassword)) {
			errorMessageId = R.string.event_password_not_matched;
		} else {
			return true;
		}
		Util.showToast(DashcamApplication.getContext(), getString(errorMessageId));
		return false;
	}

	/**
	 * Must run after setContentView, because findViewById looks up views in the inflated layout.
	 */
	private void bindViews() {
		newPasswordInput = (EditText) findViewById(R.id.change_password);
		confirmPasswordInput = (EditText) findViewById(R.id.change_password_confirm);

		saveButton = (Button) findViewById(R.id.change_password_save);

		saveButton.setOnClickListener(saveClickListener);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);

		Util.applyTypefaceRecursive(((ViewGroup) getWindow().getDecorView().getRootView()),
				RuntimeEnv.getInstance(this).getTypeface());

		//===================================================================
		// UI 관련
		this.mTitlebar = (TitleBarFrag) this.getSupportFragmentManager().findFragmentById(R.id.frag_titlebar);
		this.mTitlebar.setTitle(R.string.common_change_password);
		// Only the back button is shown; the other two slots are hidden and the badge is switched
		// off.
		this.mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);
		this.mTitlebar.showBadgeButton(false);
		this.mTitlebar.setListener(this.mCommonTitleListener);
		//===================================================================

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
		// Only PasswordChangeWorker replies are handled, and the result code is taken from the
		// first header entry.
		if(worker instanceof PasswordChangeWorker) {
			PasswordChangeWorker passworkChangeWorker = (PasswordChangeWorker) worker;
			HeaderEntry header = passworkChangeWorker.getHeaderInfo().get(0);

			String resultCd = header.getValue("resultCd");

			// "000" is success: the new password replaces the locally stored one, so a later
			// change sends it as the current password. "203" and "204" map to the
			// special-character and length limits; any other code, for example "500", shows the
			// network message followed by " [500]".
			if (resultCd.equals("000")) {
				Util.showToast(DashcamApplication.getContext(), getString(R.string.event_password_changed));


				// Update local stored password
				RuntimeEnv env = RuntimeEnv.getInstance(DashcamApplication.getContext());
				SecurityKeyGenerator securityKeyGenerator = SecurityKeyGenerator.getInstance(this);
				securityKeyGenerator.setEmailPassword(this.newPassword);

				finish();
			} else if (resultCd.equals("203")) {
				Util.showToast(DashcamApplication.getContext(), getString(R.string.msg_password_special_character_limit));
			} else if (resultCd.equals("204")) {
				Util.showToast(DashcamApplication.getContext(), getString(R.string.msg_password_character_length_limit));
			} else {
				Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti) + " [" + resultCd + "]");
			}
		}
	}

	@Override
	public void onListFailed(AbstractContentListWorker worker, ContentListRequest request) {
		// A list failure is only logged, and the user sees no message.
		Logger.d("CHECKS", "onListFailed(" + worker + ", " + request + ")");
	}

	@Override
	public void onNetworkBlock(AbstractContentListWorker worker, ContentListRequest request) {
		Logger.d("CHECKS", "onNetworkBlock(" + worker + ", " + request + ")");
		// A network block, a network failure and a parsing error all show the same generic network
		// message.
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
		// An expired session is only logged here.
		Logger.d("CHECKS", "onSessionExpired(" + worker + ", " + request + ")");
	}
}
