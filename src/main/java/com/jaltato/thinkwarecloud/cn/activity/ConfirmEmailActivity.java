/*
 * Shows the email address passed in the launching intent and lets the user tap the login text to
 * go on; ConfirmEmailClickListener handles that tap.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;

public class ConfirmEmailActivity extends BaseActivity {

	private TextView confirmEmailText;
	private TextView loginText;

	/**
	 * The extra name the launching intent must use for the address; if it is absent,
	 * getStringExtra returns null.
	 */
	private static String EMAIL_EXTRA_KEY = "email";

	private String email;



	private void bindViews() {
		confirmEmailText = (TextView) findViewById(R.id.confirm_email);
		loginText = (TextView) findViewById(R.id.login_text);

		final Intent intent = getIntent();
		email = intent.getStringExtra(EMAIL_EXTRA_KEY);

		confirmEmailText.setText(email);
		loginText.setOnClickListener(new ConfirmEmailClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_email);

		Util.applyTypefaceRecursive(((ViewGroup) getWindow().getDecorView().getRootView()),
				RuntimeEnv.getInstance(this).getTypeface());

		// bindViews looks views up, so it must come after setContentView.
		bindViews();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
