/*
 * Drives the dashcam tab. It reads the shared AmbaConnection state and shows one of three header
 * layouts: a connect prompt, a connected header with a display name, or a client-connected header
 * with the model id. The menu rows are enabled or disabled to match. When the camera is Connected
 * and a session id exists, it asks the server for the blackbox list, and the list callbacks store
 * the entries and resolve a nickname for the camera. Menu clicks stack a fragment, open an
 * activity, or first ask the connection to switch mode through a listener. A connection-state
 * change detaches and reattaches the fragment, so onCreateView and onResume rebuild the screen for
 * the new state.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.LoginActivity;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.activity.SelectConnectionModeActivity;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaConnectionListener;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums.AmbaConnectionState;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums.AmbaNotification;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase.ButtonIndex;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.fragment.TitleBarFrag.ButtonType;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.BlackboxListEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.BlackboxListWorker;
import com.jaltato.thinkwarecloud.cn.player.vlc.LiveViewVLCPlayer;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.util.ArrayList;

public class BlackboxConnectFrag extends MachLinkFragment implements IContentListListener, OnClickListener, AmbaConnectionListener {
	private static final String TAG = "BlackboxConnectFrag";
	
	private Button liveButton;
	private LinearLayout recordListLayout;
	private LinearLayout configLayout;
	private LinearLayout infoLayout;
	private LinearLayout apLayout;
	
	private RelativeLayout connectLayout;
	private RelativeLayout connectedLayout;
	private TextView connectedModelText;
	
	private RelativeLayout clientConnectedLayout;
	private TextView clientConnectedModelText;
	
	private RuntimeEnv runtimeEnv;
	
	/**
	 * Handler bound to the looper of the thread that builds the fragment; it runs the delayed
	 * refresh and is passed to the list request.
	 */
	private Handler handler = new Handler();
	/**
	 * Server blackbox list. It starts empty and is replaced as a whole when a request returns code
	 * "000"; onResume re-requests it only while it is still empty.
	 */
	private ArrayList<BlackboxListEntry> entries = new ArrayList<BlackboxListEntry>(); 
	
	/**
	 * Shared connection singleton, set in onCreateView; onClick and onResume read it, so they rely
	 * on the view having been created first.
	 */
	private AmbaConnection connection = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.frag_main_menu_blackbox_connect, container, false);
		
		runtimeEnv = RuntimeEnv.getInstance(mActivity);
		
		connection = AmbaConnection.getInstance();
		// The list is requested only when the camera is Connected, a session id exists and
		// isMobileConnected holds. The full-screen progress stays up until a list callback or
		// onDestroy hides it.
		final AmbaConnectionState state = connection.getConnectionState();
		if (state.equals(AmbaConnectionState.Connected) && !TextUtils.isEmpty(runtimeEnv.getSessionId())) {
			if (com.jaltato.thinkwarecloud.cn.util.Util.isMobileConnected()) {
				showFullProgress();
				requestBlackboxList();
			}
		}
		
		initViews(view);
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		// Hides any progress still shown for a pending list request, so it does not outlive the
		// fragment.
		hideFullProgress();
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onGeneralNotification(final AmbaNotification notification) {
	    // unused.
	}
	
	@Override
	public void onAmbaStateChanged() {
		final AmbaConnectionState state = AmbaConnection.getInstance().getConnectionState();
		
		// reload current view
		Log.d(TAG, "AmbaConnectState = " + state);
		// Detaching and reattaching recreates the view, so onCreateView and onResume run again and
		// redraw the whole screen for the new state instead of patching single views.
		mActivity.getSupportFragmentManager().beginTransaction().detach(this).attach(this).commit();
	}
	
	@Override
    public void onPause() {
		super.onPause();
		
		// Drops the title-bar listener so title-bar taps no longer reach this fragment while it is
		// paused.
		mTitlebar.setListener(null);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blackbox_connnect:
			startActivity(new Intent(DashcamApplication.getContext(), SelectConnectionModeActivity.class));
			break;
			
		case R.id.blackbox_record_list:
			// When the camera is connected in either mode, the record list opens only after the
			// connection switches to its sub mode through the listener; in any other state the
			// list fragment is stacked directly.
			if (connection.getConnectionState() == AmbaConnectionState.ClientConnected
				|| connection.getConnectionState() == AmbaConnectionState.Connected) {
				connection.switchToSub(new SwitchToSubRecordListener(this));
			} else {
				mActivity.stackFragment(new MainMenuRecordListFrag());				
			}
			break;
			
		case R.id.blackbox_config:
			// The config, info and AP rows do nothing unless the state is Connected or
			// ClientConnected; setControlsEnabled also disables them in other states.
			if ( connection.getConnectionState() == AmbaConnectionState.ClientConnected
					|| connection.getConnectionState() == AmbaConnectionState.Connected) {
				connection.switchToSub(new SwitchToSubListener(this));
			} else {
				return;
			}
			
			break;
			
		case R.id.blackbox_live_button:
			// Live view opens in every state except NotConnected, with request code 100 for the
			// activity result.
			if (connection.getConnectionState() != AmbaConnectionState.NotConnected) {
				((MainActivity)getActivity()).openActivity(LiveViewVLCPlayer.class, 100);
			}
			break;
			
		case R.id.blackbox_info:
			if ( connection.getConnectionState() == AmbaConnectionState.ClientConnected
					|| connection.getConnectionState() == AmbaConnectionState.Connected) {
				mActivity.stackFragment(new BlackboxInfoFrag());
			} else {
				return;
			}
			
			break;
			
		case R.id.blackbox_ap:
			if ( connection.getConnectionState() == AmbaConnectionState.ClientConnected
					|| connection.getConnectionState() == AmbaConnectionState.Connected) {
				mActivity.stackFragment(new ConnectionSettingFrag());
			} else {
				return;
			}
			break;
			
		case R.id.blackbox_connected:
		// Tapping either connected header asks for confirmation before disconnecting.
		case R.id.blackbox_client_connected:
			showDisconnectDialog();
			break;
		}
	}
	
	
	@Override
	public void onListCompleted(AbstractContentListWorker worker, ContentListRequest request) {
		if (worker instanceof BlackboxListWorker) {
			BlackboxListWorker listWorker = (BlackboxListWorker) worker;
			final ArrayList<HeaderEntry> headers = listWorker.getHeaderInfo();
			// The result code comes from the first header entry, and "000" means success. Any
			// other code is shown in a toast; for example, "101" gives the network error text
			// followed by " [101]".
			final String code = headers.get(0).getValue("resultCd");
			
			if (code.equals("000")) {
				entries = listWorker.getBodyInfo();
				// The label is updated only in Connected state, because the client-connected
				// header shows the model id instead.
				if (connection.getConnectionState() == AmbaConnectionState.Connected) {
					connectedModelText.setText(getDisplayName());
				}
			} else {
				Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti) + " [" + code + "]");
			}
		}
		// Progress is hidden on every completion, even when the worker is not a
		// BlackboxListWorker.
		hideFullProgress();
	}
	
	@Override
	public void onListFailed(AbstractContentListWorker worker, ContentListRequest request) {
		Logger.d("CHECKS", "onListFailed(" + worker + ", " + request + ")");
		hideFullProgress();
	}
	
	@Override
	public void onNetworkBlock(AbstractContentListWorker worker, ContentListRequest request) {
		Logger.d("CHECKS", "onNetworkBlock(" + worker + ", " + request + ")");
		hideFullProgress();
		Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
	}
	
	@Override
	public void onNetworkFailed(AbstractContentListWorker worker, ContentListRequest request) {
		Logger.d("CHECKS", "onNetworkFailed(" + worker + ", " + request + ")");
		hideFullProgress();
		Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
	}
	
	@Override
	public void onParsingException(AbstractContentListWorker worker, ContentListRequest request) {
		Logger.d("CHECKS", "onParsingException(" + worker + ", " + request + ")");
		hideFullProgress();
		Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		final AmbaConnectionState state = connection.getConnectionState();
		
		// Connected: switch the camera back to main mode, show the menu button, fetch the list if
		// it is still empty, and show the connected header with the resolved name.
		if (state.equals(AmbaConnectionState.Connected)) {
			showFullProgress();
			connection.switchToMain(new SwitchToMainListener(this));
			mTitlebar.setButtons(ButtonType.MENU, ButtonType.HIDDEN, ButtonType.HIDDEN);
			// The inner check repeats the state and session conditions. The request is made only
			// when no entries are loaded yet, so returning to the tab reuses a list that was
			// already fetched.
			if (!TextUtils.isEmpty(runtimeEnv.getSessionId()) && entries.size() == 0) {
				if (state.equals(AmbaConnectionState.Connected) && !TextUtils.isEmpty(runtimeEnv.getSessionId())) {
					if (com.jaltato.thinkwarecloud.cn.util.Util.isMobileConnected()) {
						showFullProgress();
						requestBlackboxList();
					}
				}
			}
			// Set before the list arrives, this shows the model-id fallback; onListCompleted
			// replaces it with the nickname once the entries load.
			connectedModelText.setText(getDisplayName());
			
			connectedLayout.setVisibility(View.VISIBLE);
			connectLayout.setVisibility(View.GONE);
			clientConnectedLayout.setVisibility(View.GONE);
			
			setControlsEnabled(true);
		} else {
			// Every state other than ClientConnected, including NotConnected, takes this branch:
			// only the connect prompt is shown and the camera controls are disabled.
			if (state.equals(AmbaConnectionState.NotConnected) || !state.equals(AmbaConnectionState.ClientConnected)) {
				connectedLayout.setVisibility(View.GONE);
				connectLayout.setVisibility(View.VISIBLE);
				clientConnectedLayout.setVisibility(View.GONE);
				
				setControlsEnabled(false);
			} else {
				// ClientConnected: switch to main mode and show the client header labelled with
				// the model id, with no server lookup.
				showFullProgress();
				
				connection.switchToMain(new SwitchToMainClientListener(this));
				final String model = AmbaConnection.getInstance().getModelId().toString();
		        clientConnectedModelText.setText(model);
				
				connectedLayout.setVisibility(View.GONE);
				connectLayout.setVisibility(View.GONE);
				clientConnectedLayout.setVisibility(View.VISIBLE);
				
				setControlsEnabled(true);
			}
			
			mTitlebar.setButtons(ButtonType.HIDDEN, ButtonType.HIDDEN, ButtonType.HIDDEN);
		}
		
		mTitlebar.showBadgeButton(true);
		mTitlebar.setTitle(R.string.label_dashcam_tap_title);
		
		// A refresh task is posted 300 ms after every resume on the shared handler.
		handler.postDelayed(new DelayedRefreshTask(this), 300);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setTargetFragment(null, -1);
	}
	
	@Override
	public void onSessionExpired(AbstractContentListWorker worker, ContentListRequest request) {
		Logger.d("CHECKS", "onSessionExpired(" + worker + ", " + request + ")");
		hideFullProgress();
	}
	
	private View initViews(final View parent) {
		liveButton = (Button) parent.findViewById(R.id.blackbox_live_button);
		recordListLayout = (LinearLayout) parent.findViewById(R.id.blackbox_record_list);
		configLayout = (LinearLayout) parent.findViewById(R.id.blackbox_config);
		infoLayout = (LinearLayout) parent.findViewById(R.id.blackbox_info);
		apLayout = (LinearLayout) parent.findViewById(R.id.blackbox_ap);
		
		connectLayout = (RelativeLayout) parent.findViewById(R.id.blackbox_connnect);
		connectedLayout = (RelativeLayout) parent.findViewById(R.id.blackbox_connected);
		connectedModelText = (TextView) parent.findViewById(R.id.connected_blackbox_model);
		
		clientConnectedLayout = (RelativeLayout) parent.findViewById(R.id.blackbox_client_connected);
		clientConnectedModelText = (TextView) parent.findViewById(R.id.connected_client_blackbox_model);
		
		recordListLayout.setOnClickListener(this);
		configLayout.setOnClickListener(this);
		infoLayout.setOnClickListener(this);
		apLayout.setOnClickListener(this);
		liveButton.setOnClickListener(this);
		connectLayout.setOnClickListener(this);
		connectedLayout.setOnClickListener(this);
		clientConnectedLayout.setOnClickListener(this);
		
		Util.applyTypefaceRecursive((ViewGroup) parent, runtimeEnv.getTypeface());
		
		return parent;
	}

	/**
	 * Covers live, config, info and AP only. The record list row stays enabled in every state, so
	 * its click can still stack MainMenuRecordListFrag when not connected.
	 */
	private void setControlsEnabled(final boolean enabled) {
		liveButton.setEnabled(enabled);
		configLayout.setEnabled(enabled);
		infoLayout.setEnabled(enabled);
		apLayout.setEnabled(enabled);
	}
	
	/**
	 * Linear scan for an entry whose "uuid" equals the runtime UUID; returns false when the list
	 * is empty.
	 */
	private boolean isRegisteredBlackbox() {
		boolean isRegistered = false;
		for (int i = 0; i < entries.size(); ++i) {
			BlackboxListEntry entry = entries.get(i);
			final String value = entry.getValue("uuid");
			if (value.equals(runtimeEnv.getUUID())) {
				isRegistered = true;
				break;
			}
		}
		return isRegistered;
	}
	
	/**
	 * Finds the entry whose "uuid" matches the runtime UUID and Base64-decodes its "nickname"
	 * using the platform default charset. It falls back to the camera's model id when no entry
	 * matches, the UUID is empty or the decoded name is empty. For example, with no entries loaded
	 * it returns the model id.
	 */
	private String getDisplayName() {
		String name = "";
		if (entries != null && entries.size() > 0) {
			final String uuid = runtimeEnv.getUUID();
			if (!TextUtils.isEmpty(uuid)) {
				for (int i = 0; i < entries.size(); ++i) {
					final BlackboxListEntry entry = entries.get(i);
					final String u = entry.getValue("uuid");
					if (TextUtils.equals(u, uuid)) {
						byte[] nicknameBytes = Base64.decode(entry.getValue("nickname"), Base64.DEFAULT);
						name = new String(nicknameBytes);
						break;
					}
				}
			}
		}
		
		if (TextUtils.isEmpty(name)) {
			name = connection.getModelId().toString();
		}
		
		return name;
	}
	
	private void requestBlackboxList() {
		// The server URL fills the request_blackbox_list format string, and the response comes
		// back through this fragment's IContentListListener callbacks.
		final String url = String.format(getResources().getString(R.string.request_blackbox_list), RequestHelper.getServerUrl());
		RequestHelper.requestSgw("blackbox.list", url, null, this, null, handler);
	}
	
	protected void showDisconnectDialog() {
		MessageDialog dialog = new MessageDialog(getActivity());
		dialog.setTitle(R.string.disconnect_dialog_title);
		dialog.setMainText(R.string.disconnect_message);
		
		dialog.setButtonText(ButtonIndex.BUTTON_1, R.string.btn_cancel);
		dialog.setButtonText(ButtonIndex.BUTTON_2, R.string.btn_confirm);
		dialog.setCanceledOnTouchOutside(false);
		// BUTTON_1 cancels and BUTTON_2 confirms; outside taps are ignored, so the user has to
		// pick one.
		dialog.setListener(new DisconnectDialogListener(this));
		
		dialog.show();
	}
	
	protected void showRestrictionDialog() {
		MessageDialog dialog = new MessageDialog(getActivity());
		dialog.setTitle(R.string.common_notice);
		dialog.setMainText(R.string.msg_wifi_disconnected);
		
		// Only a single confirm button is shown; the second button is hidden.
		dialog.getButton(ButtonIndex.BUTTON_2).setVisibility(View.GONE);
		dialog.setButtonText(ButtonIndex.BUTTON_1, R.string.btn_confirm);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setListener(new RestrictionDialogListener(this));
		
		dialog.show();
	}
	
	private void goToLogin() {
		Intent intent = new Intent(mActivity, LoginActivity.class);
		startActivity(intent);
	}
}
