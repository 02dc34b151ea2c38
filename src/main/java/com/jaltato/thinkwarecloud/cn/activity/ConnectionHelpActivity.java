/*
 * Shows a full-screen help page for connecting to the device. The page slides up when opened and
 * slides down when left by the exit button or the back key. The two help texts are replaced by
 * highlighted versions from Util.getPointColorString, built with the given colour string.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;

public class ConnectionHelpActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout exitButton;

	@Override
	public void onAmbaStateChanged() {
		super.onAmbaStateChanged();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed so the slide-down animation replaces the default exit
		// transition.
		overridePendingTransition(0, R.animator.slide_down_info);
	}

	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		// The exit button is the only view registered with this listener.
		if (viewId == R.id.btn_exit) {
			finish();
			overridePendingTransition(0, R.animator.slide_down_info);
		}
	}


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connection_help);

		// Sets only the enter animation; 0 as the exit animation means the previous screen leaves
		// without one.
		overridePendingTransition(R.animator.slide_up_info, 0);
		Util.applyTypefaceRecursive(((ViewGroup) getWindow().getDecorView().getRootView()),
				RuntimeEnv.getInstance(this).getTypeface());

		exitButton = (RelativeLayout)findViewById(R.id.btn_exit);
		exitButton.setOnClickListener(this);

		TextView hotspotTextView = (TextView)findViewById(R.id.help_hotspot_connection);
		SpannableString hotspotPoistion = Util.getPointColorString(R.string.str_connection_help_hotspot_connection, "#3898d3");
		// If the highlighted string comes back empty, the text from the layout is kept.
		if (!TextUtils.isEmpty(hotspotPoistion)) {
			hotspotTextView.setText(hotspotPoistion);
		}
		TextView wifiTextView = (TextView)findViewById(R.id.help_wifi_connection);
		SpannableString wifiPoistion = Util.getPointColorString(R.string.str_connection_help_wifi_connection, "#3898d3");
		if (!TextUtils.isEmpty(wifiPoistion)) {
			wifiTextView.setText(wifiPoistion);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
