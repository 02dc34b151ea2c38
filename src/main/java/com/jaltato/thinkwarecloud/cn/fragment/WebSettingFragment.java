/*
 * Hosts a WebView that shows the dashcam settings page from the app's assets and links it with the
 * camera connection. Java calls into the page by loading javascript: URLs such as set_cfg,
 * setLanguage, generateSetting, close and the notification responses. The page calls back through
 * an AndroidBridge object registered as "Dashcam". Bridge callbacks arrive off the main thread, so
 * most of them post a Runnable to the fragment's handler. Reset, ADAS reset and card format go
 * through the AmbaConnection singleton with listener objects, and the fragment pops itself when
 * the connection state becomes NotConnected.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaRemoteStatus;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaSetting;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaConnectionListener;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.common.dialog.ProgressDialog;
import com.jaltato.thinkwarecloud.cn.fragment.tiger.TigerConfigSubFragment;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class WebSettingFragment extends TigerConfigSubFragment implements AmbaConnectionListener{
	AmbaSetting setting;
	WebView webView;
	public String current_noti_index;
	public String strCurrentNotiIndex;
	/**
	 * Set by the page's clickedList callback; while it is true, the back key closes the page's
	 * list through JavaScript instead of leaving the fragment.
	 */
	public boolean bListPage = false;
	public String seperator = "" + (char)9; //탭 (아스키 9번)
	public final int MSG_RESOLUTION = 0x34;
	public final int MSG_PARKING_MOTION = 0xB5;
	public final int MSG_PARKING_TIME = 0xB6;
	public final int MSG_PARKING_LOW = 0xB7;
	public final int MSG_PARKING_OFF = 0xB4;
	AmbaConnection connection;
	AmbaRemoteStatus.System systemStatus;

	private static final String TAG = "WebSetting";
	/**
	 * Created with the fragment, so it posts to the looper of the thread that constructed it; the
	 * bridge methods use it to move work off the WebView's JavaScript thread.
	 */
	private final Handler handler = new Handler();

	/**
	 * Reads index.html from the assets and joins its lines with no line breaks. Returns null if
	 * the asset cannot be opened or read. loadWebPage only tests the result for null, because the
	 * page itself is loaded from the asset URL.
	 */
	private String loadIndexHtml() {
		String ret = null;
		
		try {
			InputStream is = getActivity().getAssets().open("index.html");

			if (is != null) {
				StringBuilder buf = new StringBuilder();
				BufferedReader in = new BufferedReader(new InputStreamReader(is));

				String str;

				while ((str = in.readLine()) != null) {
					buf.append(str);
				}

				ret = buf.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}



		return ret;
	}

	public void onWebSettingBackPressed()
	{
		// With a list open, the back key only asks the page to close it and clears the flag, so
		// the next back press leaves the fragment.
		if( bListPage == true )
		{
			WebClose();
			bListPage = false;
		}
		else
		{
			if(getActivity()!=null){
				try {
					// Any exception from popBackStack is caught and dropped, and the back press
					// then does nothing.
					mActivity.getSupportFragmentManager().popBackStack();
				}
				catch (Exception e){}
			}
		}
	}

	/**
	 * Builds a two-button message dialog: BUTTON_1 is always Cancel and BUTTON_2 carries the given
	 * label. Button presses go to a WebUserNotiDialogListener that holds the notification index
	 * and id.
	 */
	final void showConfirmDialog(String title, String text, final String strCurrentNotiIndex, String strNotiId, int buttonId, final Runnable action) {
		MessageDialog dialog = new MessageDialog(mActivity);
		dialog.setTitle(title);
		dialog.setMainText(text);
		dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_cancel);
		dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, buttonId);
		dialog.setListener(new WebUserNotiDialogListener(this, strCurrentNotiIndex, strNotiId));
		dialog.show();
	}

	public void WebSetLanguage() {
		connection = AmbaConnection.getInstance();
		systemStatus = connection.getCachedSystemStatus();
		int get_cur_language;
		String language;
		// Without a cached status, this branch requests one and leaves the rest to
		// WebLanguageResultListener; nothing is sent to the page here.
		if( systemStatus == null )
		{
			connection.updateSystemStatus(new WebLanguageResultListener(this));
		}
		else
		{
			// The page receives the camera's language parameter as an escaped JavaScript string;
			// an empty parameter falls back to a one-element list holding "en".
			if (!systemStatus.param_lang.isEmpty()) {
				webView.loadUrl("javascript:setParamLanguage('" + WebLanguageResultListener.escapeJsString(systemStatus.param_lang) + "')");
			} else {
				webView.loadUrl("javascript:setParamLanguage('[\"en\" ]')");
			}

			// The setting's current language index selects an entry of systemStatus.languages, so
			// that array must cover the index.
			get_cur_language = setting.get_cur_language();
			language = systemStatus.languages[get_cur_language];
			webView.loadUrl("javascript:setLanguage('" + WebLanguageResultListener.escapeJsString(language) + "')");

		}
	}

	public void WebSetCfg() {
		// The setting's toString form goes inside single quotes as the argument of the page's
		// set_cfg.
		String setting_to_string = setting.toString();

		webView.loadUrl("javascript:set_cfg('" + setting_to_string + "')");
	}

	public void WebBack() {
		Logger.i("SETTING WEB", "WebBack()");
		webView.loadUrl("javascript:generateSetting(1)");

	}

	public void WebSetContainer() {
		webView.loadUrl("javascript:set_container('android')");

	}

	public void WebGetCfg() {
		webView.loadUrl("javascript:get_cfg()");
	}

	public void WebClose() {
		Logger.i("SETTING WEB", "WebClose()");
		webView.loadUrl("javascript:close()");
	}

	public void WebGenerateSetting(boolean b)
	{
		// Sends 1 for true and 0 for false; WebBack sends the same call as
		// WebGenerateSetting(true).
		if(b==true)
			webView.loadUrl("javascript:generateSetting(1)");
		else
			webView.loadUrl("javascript:generateSetting(0)");
	}

	public void WebResponseUserNoti(String strCurrentNotiIndex, String strButton, Boolean bOk) {
		if( bOk == true )
		{
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("javascript:response_user_noti_ok(\"");
			sBuilder.append(strCurrentNotiIndex);
			// The Java literal "\\t" puts a backslash and a t into the URL, which the page's
			// JavaScript string reads as a tab, the same separator user_noti splits on. For index
			// 3 and button OK, the URL is javascript:response_user_noti_ok("3\tOK").
			sBuilder.append("\\t");
			sBuilder.append(strButton);
			sBuilder.append("\")");
			Logger.i("SETTING WEB", sBuilder.toString());
			webView.loadUrl(sBuilder.toString());
		}
		else
		{
			StringBuilder sBuilder = new StringBuilder();
			// The cancel response passes the index without quotes, so the page evaluates it as a
			// JavaScript expression; for example, index 3 arrives as the number 3.
			sBuilder.append("javascript:response_user_noti_cancel(");
			sBuilder.append(strCurrentNotiIndex);
			sBuilder.append(")");
			webView.loadUrl(sBuilder.toString());
		}
	}

	public void WebReset() {
		startReset();
	}



	/**
	 * Enables JavaScript and registers the bridge as Dashcam before loading, so the page's scripts
	 * can reach the bridge methods from the start. If the asset cannot be read, a toast is shown
	 * and nothing is loaded.
	 */
	@SuppressLint("JavascriptInterface")
	private void loadWebPage() {
		String str = loadIndexHtml();
		
		if (str != null) {
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(new AndroidBridge(), "Dashcam");
			webView.loadUrl("file:///android_asset/index.html");
		} else {
			Toast.makeText(getActivity(), "no html", Toast.LENGTH_LONG).show();
		}
	}

    @Override
    public void onAmbaStateChanged() {
	    super.onAmbaStateChanged();
		connection = AmbaConnection.getInstance();
		if( connection.getConnectionState() == Enums.AmbaConnectionState.NotConnected  )
		{
			// A drop to NotConnected hides any full-screen progress started by startReset before
			// the fragment pops itself.
			hideFullProgress();
			mActivity.getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
			// setting is fetched before loadWebPage starts loading, because WebSetCfg and
			// WebSetLanguage dereference it.
			View view = inflater.inflate(R.layout.frag_web_setting,container,false);
			webView  = (WebView) view.findViewById(R.id.webView);
			setting = getSetting();
			loadWebPage();
		return view;
	}

	

	@Override
	public void onStart() {
		super.onStart();
		// The titlebar shows back and refresh, and its clicks go to WebSettingTitlebarListener.
		mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.REFRESH);
		mTitlebar.showBadgeButton(false);
		mTitlebar.setTitle(getResources().getString(R.string.menu_blackbox_setting));		
		mTitlebar.setListener(new WebSettingTitlebarListener(this));
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		connection = AmbaConnection.getInstance();
		if( connection.getConnectionState() == Enums.AmbaConnectionState.NotConnected  )
			mActivity.getSupportFragmentManager().popBackStack();
	}

	public class AndroidBridge {
		final WebSettingFragment fragment = WebSettingFragment.this;

		@JavascriptInterface
		public void get_cfg(String params){

			handler.post(new ConfigApplyTask(this, params));
		}

		@JavascriptInterface
		public void clickedList() {
			Logger.i("SETTING WEB", "ClickedList : ");
			// Only records that the page opened a list; onWebSettingBackPressed clears the flag
			// when it closes that list.
			bListPage = true;
		}

		@JavascriptInterface
		public void log(String params){
			handler.post(new WebLogRunnable(this, params));
			
		}

		@JavascriptInterface
		public  void doc_load_complete() { //html > doc_load_complete()
			handler.post(new DocLoadCompleteRunnable(this));
		}

		@JavascriptInterface
		public void language_set_complete() {
			handler.post(new WebLanguageSetCallback(this));
		}


		@JavascriptInterface
		public void user_noti( String message) {
			
			// Expects four tab-separated fields: notification index, notification id, then the yes
			// and no button labels. StringTokenizer treats consecutive tabs as one separator, so
			// an empty field is dropped, not kept. Fewer than four fields make nextToken throw
			// NoSuchElementException.
			StringTokenizer stringTokenizer = new StringTokenizer(message, seperator);
			String strCurrentNotiIndex = stringTokenizer.nextToken();
			String strNotiId = stringTokenizer.nextToken();
			String btnYes = stringTokenizer.nextToken();
			String btnNo = stringTokenizer.nextToken();

			handler.post(new WebSettingConfirmRunnable(this, strCurrentNotiIndex, strNotiId, btnYes, btnNo));
		}

		/**
		 * Called off the main thread; the dialog is built on the main handler.
		 */
		@JavascriptInterface
		public void format()
		{
			handler.post(new WebFormatRunnable(this));
		}

		@JavascriptInterface
		public void adasreset()
		{
			// Runs on the JavaScript thread rather than through handler; it only starts the
			// connection request.
			requestAdasReset();
		}
		
		
	}

	public void requestAdasReset() {
		Logger.d(TAG, "Adas Reset.");
		
		connection = AmbaConnection.getInstance();
		// The outcome of the ADAS reset is delivered to AdasResetListener.
		connection.resetAdas(new AdasResetListener(this));
	}
	
	public void requestFormat() {
		Logger.d(TAG, "Format request.");

		ProgressDialog dialog = new ProgressDialog(mActivity);
		dialog.setTitle(R.string.pref_name_memory_format);
		dialog.setMainText(R.string.msg_formatting_warning);
		dialog.setBottomText(R.string.please_wait_for_a_moment);
		dialog.setProgressType(ProgressDialog.ProgressType.CONTINUOUS);
		// Both buttons are hidden, so the dialog offers no button while the card is formatted.
		// FormatCompletedListener receives this dialog along with the format result.
		dialog.getButton(DialogBase.ButtonIndex.BUTTON_1).setVisibility(View.GONE);
		dialog.getButton(DialogBase.ButtonIndex.BUTTON_2).setVisibility(View.GONE);
		dialog.show();




		connection = AmbaConnection.getInstance();
		connection.formatMemoryCard(new FormatCompletedListener(this, dialog));
	}

	protected void startReset() {
		// Full-screen progress is shown before the reset request goes out. WebSettingResetListener
		// receives the result, and onAmbaStateChanged hides the progress if the connection drops.
		showFullProgress();

		connection = AmbaConnection.getInstance();
		connection.resetSetting(new WebSettingResetListener(this));
	}
}
