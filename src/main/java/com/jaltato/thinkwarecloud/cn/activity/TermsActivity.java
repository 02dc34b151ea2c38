/*
 * Shows a terms document whose title and URL arrive as intent extras. A non-empty URL is loaded
 * into a WebView with JavaScript on and a fixed text size; otherwise a static text layout is
 * revealed. Back presses step through the WebView's history before leaving the screen.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.fragment.TitleBarFrag;

public class TermsActivity extends BaseActivity {
	/**
	 * Intent extra keys read in onCreate; either may be missing.
	 */
	public static final String INTENT_KEY_TITLE = "intent_key_title";
	public static final String INTENT_KEY_URL = "intent_key_url";

	private TitleBarFrag titleBar;

	private WebView webView;

	private LinearLayout textLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms);

	    Util.applyTypefaceRecursive((ViewGroup) getWindow().getDecorView().getRootView(), RuntimeEnv.getInstance(this).getTypeface());

		String title = getIntent().getStringExtra(INTENT_KEY_TITLE);
		String url = getIntent().getStringExtra(INTENT_KEY_URL);

		// Must run before the title is set, since it assigns titleBar.
		initTitlebar();

		if(!TextUtils.isEmpty(title)) {
			titleBar.setTitle(title);
		}

		webView = (WebView)findViewById(R.id.terms_webview);
		textLayout = (LinearLayout)findViewById(R.id.terms_textview_layout);

		// A null or empty URL falls back to the static text layout.
		if(!TextUtils.isEmpty(url)) {
			loadTermsUrl(url);
		} else {
			showTextLayout();
		}
	}

	private void loadTermsUrl(String url) {
		webView.setVisibility(View.VISIBLE);


		webView.loadUrl(url);
		// The client loads every clicked link in this same WebView and returns true, so navigation
		// stays inside the screen and builds back history.
		webView.setWebViewClient(new TermsWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		// Older platforms offer only the TextSize setting; newer ones pin the text zoom at 100
		// percent.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		} else {
			webView.getSettings().setTextZoom(100);
		}
	}

	private void showTextLayout() {
		textLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Also works in text mode: the hidden WebView never loaded a page, so canGoBack is false
		// and back closes the screen.
		if(webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	private void initTitlebar() {
		titleBar = (TitleBarFrag) getSupportFragmentManager().findFragmentById(R.id.terms_frag_titlebar);
		// Only the back button is shown, and title-bar events go to TermsTitleBarListener.
		titleBar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);
		titleBar.showBadgeButton(false);
		titleBar.setListener(new TermsTitleBarListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private class TermsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        	super.onPageFinished(view, url);
        }
	}
}
