/*
 * Lets the user pick a hotspot or Wi-Fi connection to a dashcam, and also tries to connect
 * automatically each time the screen resumes. With the phone's hotspot on, a broadcast device
 * search runs and a single found device is connected by its IP. If the phone is already on the
 * dashcam's access point, a client connection starts instead. Connection progress comes back
 * through onAmbaStateChanged, which either closes the screen or asks the device for its AP
 * information. requestBlackboxCreate registers the dashcam with the server, and onListCompleted
 * opens the completion screen or broadcasts the accept-terms action, then finishes.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.blackbox.BroadcastDeviceEntry;
import com.jaltato.thinkwarecloud.cn.blackbox.BroadcastManager;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.listener.IBroadcastDeviceListener;
import com.jaltato.thinkwarecloud.cn.model.function.ModelFunction;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.BlackboxCreateWorker;
import com.jaltato.thinkwarecloud.cn.util.JsonUtil;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectConnectionModeActivity extends BaseActivity implements View.OnClickListener, IBroadcastDeviceListener, IContentListListener{

	private final String TAG = SelectConnectionModeActivity.class.getSimpleName();

	private RelativeLayout hotspotButton;
	private RelativeLayout wifiButton;
	private RelativeLayout exitButton;
	private RelativeLayout helpButton;

	/**
	 * Handler passed to RequestHelper.requestSgw, with this activity as listener, for the
	 * blackbox.create request.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Sent as the MainActivity.INTENT_VIEWPAGER_KEY extra when the Wi-Fi option opens
	 * GuideLineActivity.
	 */
	public static String WIFI_CONF_VIEWPAGER = "wifi_conf";

	RuntimeEnv runtimeEnv;

	/**
	 * Timeout handed to BroadcastManager.request for each automatic search.
	 */
	private long searchTimeout = 2000;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_connection_mode);

		runtimeEnv = RuntimeEnv.getInstance(this);
	    // The typeface is applied to the whole decor view tree before initViews sets the coloured
	    // description texts.
	    com.jaltato.thinkwarecloud.cn.common.Util.applyTypefaceRecursive((ViewGroup) getWindow().getDecorView().getRootView(), RuntimeEnv.getInstance(this).getTypeface());
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. Coming back from the help screen, which does not finish this one,
		// therefore retries the automatic connection.
		checkApOrConnect();
	}

	@Override
	public void onAddBlackboxList() {
		Logger.d("DEVA", "[DEVA] onAddBlackboxList receive");
		ArrayList<BroadcastDeviceEntry> deviceListArrayList =
				BroadcastManager.getSingleton().deviceListArrayList;

		// Auto-connects only when the search list holds exactly one device; with zero or several
		// entries nothing is started here.
		if(deviceListArrayList.size() == 1) {
			final BroadcastDeviceEntry selDeviceEntry =
					deviceListArrayList.get(0);

			String ipAddress =
					selDeviceEntry.getValue(BroadcastDeviceEntry.BLACKBOX_IP_ADDRESS);

			connectToDevice(ipAddress);
		}
	}

	private void connectToDevice(String ipAddress) {
		AmbaConnection conn = AmbaConnection.getInstance();
		// The connection state is reset before each attempt, the same pattern used by
		// connectAsClient.
		conn.setNotConnectState();
		conn.connect(this, ipAddress);
	}

	@Override
	public void onSearchBlackboxFail() {
	}


	@Override
	public void onSearchBlackboxComplete() {
		Logger.d(TAG, "onSearchBlackboxComplete receive");
		// Cancels the broadcast search only when it found no device.
		if(BroadcastManager.getSingleton().deviceListArrayList.size() == 0) {
			BroadcastManager.getSingleton().cancel();
		}
	}

	@Override
	public void onSearchBlackboxStart() {
		Logger.d(TAG, "onSearchBlackboxStart receive");
	}

	private void checkApOrConnect() {
		// An active hotspot takes precedence over an existing dashcam AP link. When neither holds,
		// the screen waits for the user's choice.
		if(Util.isApOn(this)) {
			BroadcastManager.getSingleton().request(this, searchTimeout);
		} else if(Util.isBlackboxApConnected()) {
			connectAsClient();
		}
	}

	private void initViews() {

		overridePendingTransition(R.animator.slide_up_info, 0);

		TextView hotspotDescription = (TextView) findViewById(R.id.hotspot_connection);
		// Each description is replaced by its coloured version only when getPointColorString
		// returns non-empty text; otherwise the layout text stays.
		SpannableString strHotSpot = com.jaltato.thinkwarecloud.cn.common.Util.getPointColorString(R.string.str_select_connect_mode_hotspot_1, "#3898d3");
		if (!TextUtils.isEmpty(strHotSpot)) {
			hotspotDescription.setText(strHotSpot);
		}

		TextView wifiDescription = (TextView) findViewById(R.id.wifi_connection);
		SpannableString strWIFI = com.jaltato.thinkwarecloud.cn.common.Util.getPointColorString(R.string.str_select_connect_mode_wifi_1, "#3898d3");
		if (!TextUtils.isEmpty(strWIFI)) {
			wifiDescription.setText(strWIFI);
		}

		hotspotButton = (RelativeLayout)this.findViewById(R.id.btn_hotspot_connection);
		wifiButton = (RelativeLayout)this.findViewById(R.id.btn_wifi_connection);
		exitButton = (RelativeLayout)this.findViewById(R.id.btn_exit);
		helpButton = (RelativeLayout)this.findViewById(R.id.btn_help);

		hotspotButton.setOnClickListener(this);
		wifiButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
	}

	@Override
	public void onAmbaStateChanged() {
		super.onAmbaStateChanged();

		AmbaConnection conn = AmbaConnection.getInstance();

		Enums.AmbaConnectionState connState = conn.getConnectionState();

		// States other than Connected and ClientConnected are ignored here.
		if(connState == Enums.AmbaConnectionState.Connected) {
			checkCommunicationAndConnect();
		} else if(connState == Enums.AmbaConnectionState.ClientConnected) {
			finish();
			overridePendingTransition(0, R.animator.slide_down_info);
		}

	}

	private void checkCommunicationAndConnect() {
		// Models without communication-type support close this screen right after connecting. The
		// others query the device's AP information, and the result goes to
		// ConnectionModeResultListener together with this activity and the connection.
		if (!ModelFunction.get().supportsCommunicationtype()) {
			finish();
			overridePendingTransition(0, R.animator.slide_down_info);
		} else {
			AmbaConnection conn = AmbaConnection.getInstance();
			conn.BlakcboxApInfo(new ConnectionModeResultListener(this, conn));
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Builds the blackbox.create request. The URL is the resource template formatted with the
	 * server URL. The JSON body carries the app UUID, the model id, the Base64 of the model id as
	 * nickname, and a communication flag.
	 */
	final void requestBlackboxCreate() {
		String requestUrl = getResources().getString(R.string.request_blackbox_create);
		requestUrl = String.format(requestUrl, RequestHelper.getServerUrl());
		AmbaConnection conn = AmbaConnection.getInstance();
		String uuid = RuntimeEnv.getInstance(DashcamApplication.getContext()).getUUID();
		String modelID = conn.getModelId().toString();

		String commiType;
		// Only model id F800PRO sends communicationYn Y; for example, a model id of F800 sends N.
		if (TextUtils.equals(modelID, "F800PRO")) {
			commiType = "Y";
		} else {
			commiType = "N";
		}

		Map<String, String> param = new HashMap<>();
		try {
			param.put("uuid", uuid);
			param.put("model", modelID);
			param.put("nickname", new String(Base64.encode(modelID.getBytes(), android.util.Base64.DEFAULT)));
			param.put("communicationYn", commiType);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String body = JsonUtil.mapToJsonString(param);
		// Completion is reported back through this activity's IContentListListener methods.
		RequestHelper.requestSgw("blackbox.create", requestUrl, body, this, null, mHandler);
	}


	@Override
	public void onListCompleted(AbstractContentListWorker workerThread,
			ContentListRequest request) {
		// Only BlackboxCreateWorker results are handled. Result code 000 opens the
		// registration-complete screen named after the model id, and any other code broadcasts the
		// accept-terms action. The screen finishes in both cases.
		if (workerThread instanceof BlackboxCreateWorker) {
			String resultCode = ((HeaderEntry) ((BlackboxCreateWorker) workerThread).getHeaderInfo().get(0)).getValue("resultCd");
			if (resultCode.equals("000")) {
				AmbaConnection conn = AmbaConnection.getInstance();

				Intent intent = new Intent(this, BlackboxRegiCompleteActivity.class);
				intent.putExtra("device_name", conn.getModelId().toString());
				startActivity(intent);

			} else {
				sendBroadcast(new Intent("com.jaltato.thinkwarecloud.ACTION_ACCEPT_TERMS"));
			}
			finish();
		}
	}

	@Override
	public void onListFailed(AbstractContentListWorker workerThread,
			ContentListRequest request) {

	}

	@Override
	public void onNetworkFailed(AbstractContentListWorker workerThread,
			ContentListRequest request) {

	}

	@Override
	public void onSessionExpired(AbstractContentListWorker workerThread,
			ContentListRequest request) {

	}

	@Override
	public void onNetworkBlock(AbstractContentListWorker workerThread,
			ContentListRequest request) {

	}

	@Override
	public void onParsingException(AbstractContentListWorker workerThread,
			ContentListRequest request) {

	}

	@Override
	public void onClick(View v) {

		Intent intent;

		// Exit, hotspot and Wi-Fi finish this screen after starting the next one, while help keeps
		// it on the back stack so that returning resumes it.
		if(v == exitButton) {
			finish();
			overridePendingTransition(0, R.animator.slide_down_info);
		} else if(v == hotspotButton) {
			intent = new Intent(SelectConnectionModeActivity.this, WelcomActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.animator.slide_up_info, 0);
		} else if(v == wifiButton) {
			intent = new Intent(SelectConnectionModeActivity.this, GuideLineActivity.class);
			intent.putExtra(MainActivity.INTENT_VIEWPAGER_KEY, WIFI_CONF_VIEWPAGER);
			intent.putExtra("intent_call_type", "intent_call_wifi");
			startActivity(intent);
			finish();
			overridePendingTransition(R.animator.slide_up_info, 0);
		} else if(v == helpButton) {
			intent = new Intent(SelectConnectionModeActivity.this, ConnectionHelpActivity.class);
			startActivity(intent);
		}

	}


	/**
	 * Client mode, chosen by checkApOrConnect when the phone is already joined to the dashcam's
	 * access point.
	 */
	private void connectAsClient() {
		AmbaConnection conn = AmbaConnection.getInstance();
		conn.setNotConnectState();
		conn.connectClient(this);
	}
}
