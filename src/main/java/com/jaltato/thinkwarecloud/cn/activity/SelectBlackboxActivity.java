/*
 * Lists dashcams found by a broadcast search and lets the user connect to one. onCreate starts the
 * search when Util.isApOn returns true. onSearchBlackboxComplete merges the result into deviceList
 * and marks the connected entry. When a session id exists and no server list is held yet, it
 * requests the server's blackbox list so nicknames can be matched by uuid. A tap connects
 * directly, or disconnects first and leaves the target in pendingIpAddress for ambaListener. Once
 * Connected, requestApInfo runs for supporting models, and a "blackbox.create" success opens
 * BlackboxRegiCompleteActivity.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.adapter.HotspotListAdapter;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaConnectionListener;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.blackbox.BroadcastDeviceEntry;
import com.jaltato.thinkwarecloud.cn.blackbox.BroadcastManager;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.listener.IBroadcastDeviceListener;
import com.jaltato.thinkwarecloud.cn.model.function.ModelFunction;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.BlackboxListEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.BlackboxCreateWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.BlackboxListWorker;
import com.jaltato.thinkwarecloud.cn.util.JsonUtil;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectBlackboxActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        IBroadcastDeviceListener, IContentListListener,  DialogInterface.OnCancelListener {

	private final String TAG = SelectBlackboxActivity.class.getSimpleName();
	private ListView blackboxListView;
	private HotspotListAdapter adapter;
	/**
	 * Devices from the latest broadcast searches, used as the adapter's data. Each entry carries a
	 * uuid, an IP address, a nickname and a "connected" or "notconnected" state string.
	 */
	private ArrayList<BroadcastDeviceEntry> deviceList = new ArrayList<BroadcastDeviceEntry>();
	/**
	 * Server-side registrations. Only their "uuid" and "nickname" values are read, to put
	 * nicknames on matching deviceList entries.
	 */
	private ArrayList<BlackboxListEntry> blackboxList = new ArrayList<BlackboxListEntry>();
	/**
	 * Sent to mHandler after each refresh that ends a search or list request; onDestroy removes
	 * any still queued.
	 */
	public static final int MSG_SEARCH_BLACKBOX = 11;

	/**
	 * Passed to BroadcastManager.request as the search timeout.
	 */
	private long searchTimeout = 5000L;
	long connectionTimeout = 7000;

    RuntimeEnv runtimeEnv = null;
    /**
     * Target IP kept while the current connection closes; it is set only in onItemClick.
     */
    String pendingIpAddress = null;

    private RelativeLayout exitButton;

	/**
	 * Created with the activity, so it is bound to the constructing thread's Looper. It is also
	 * passed to the server requests below.
	 */
	Handler mHandler = new Handler(new SelectBlackboxHandlerCallback(this));

    AmbaConnectionListener ambaListener = new SelectBlackboxConnectionListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_blackbox);
		// Slide-up enter animation; onBackPressed plays the matching slide-down exit.
		overridePendingTransition(R.animator.slide_up_info, 0);
		Util.applyTypefaceRecursive((ViewGroup) getWindow().getDecorView().getRootView(),  RuntimeEnv.getInstance(this).getTypeface());

		runtimeEnv = RuntimeEnv.getInstance(this);
		ambaConnection = AmbaConnection.getInstance();

        initViews();

        // When this check fails no search runs, so the list stays empty and no progress dialog
        // appears.
        if(Util.isApOn(this)){
            BroadcastManager.getSingleton().request(SelectBlackboxActivity.this, searchTimeout);
            ProgressDialogUtility.showProgressDialog(SelectBlackboxActivity.this, this);
        }
	}

    private void initViews(){
        blackboxListView = (ListView) findViewById(R.id.blackbox_listview);
        adapter = new HotspotListAdapter(SelectBlackboxActivity.this, this);
        adapter.setTypeface(RuntimeEnv.getInstance(this).getTypeface());
        blackboxListView.setAdapter(adapter);
        blackboxListView.setOnItemClickListener(this);

        // Footer row whose add button has its own click listener.
        View btnAddBlackBox = getLayoutInflater().inflate(R.layout.list_item_new_blackbox_add, null);
        TextView modelName = (TextView) btnAddBlackBox.findViewById(R.id.blackbox_model_name);
        modelName.setTypeface(runtimeEnv.getTypeface());
        btnAddBlackBox.findViewById(R.id.blackbox_add_btn).setOnClickListener(new SelectBlackboxHotspotListener(this));
        blackboxListView.addFooterView(btnAddBlackBox, false, true);
        exitButton = (RelativeLayout) findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(new SelectBlackboxCloseListener(this));
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No header views are added, so a list position matches a deviceList index.
		String tappedServerIpAddress = deviceList.get(position).getValue(BroadcastDeviceEntry.BLACKBOX_IP_ADDRESS);
		ambaConnection = AmbaConnection.getInstance();
        Enums.AmbaConnectionState connectionState = ambaConnection.getConnectionState();
		String connectedIpaddress = ambaConnection.getServerIpAddress();

        // Tapping the device that is already connected only redraws the list.
        if (!TextUtils.isEmpty(connectedIpaddress) && connectedIpaddress.equals(tappedServerIpAddress)) {
            Log.d(TAG, "already connected");
		} else {
			// When connected elsewhere, the target is remembered and ambaListener is registered
			// before the link is closed. Any state other than Connected and NotConnected ignores
			// the tap.
			if (connectionState.equals(Enums.AmbaConnectionState.Connected)) {
                // reconnect to the tapped device once the current connection is closed
                pendingIpAddress = tappedServerIpAddress;

                ambaConnection.addListener(ambaListener);
                ambaConnection.disconnect();

            } else if (connectionState.equals(Enums.AmbaConnectionState.NotConnected)) {
                ambaConnection.setNotConnectState();
                ambaConnection.connect(SelectBlackboxActivity.this, tappedServerIpAddress);
            }
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onAddBlackboxList() {
	}

	@Override
	public void onSearchBlackboxStart() {

	}

	@Override
	public void onSearchBlackboxComplete() {

        // This is the manager's own list object, so the removals below also change
        // BroadcastManager's list.
        ArrayList<BroadcastDeviceEntry> tempList = BroadcastManager.getSingleton().deviceListArrayList;

        if (tempList.size() > 0) {
            // Example: deviceList holds A and B, and the search found B and C. The first loop
            // drops A, the second removes B from tempList, and C is appended. The result is B, C,
            // and B keeps the nickname and state already set on it.
            if (deviceList.size() != 0) {

                // drop devices that were not found in this search
                for (int index = deviceList.size() - 1; index >= 0; index--) {
                    // Here "available" means missing from the new search, so an entry whose uuid
                    // appears in tempList is kept. Walking backward keeps indexes valid while
                    // removing.
                    String uuid = deviceList.get(index).getValue(BroadcastDeviceEntry.BLACKBOX_UUID);
                    boolean available = true;

                    for (int innerIndex = 0; innerIndex < tempList.size(); innerIndex++) {
                        if (uuid.equals(tempList.get(innerIndex).getValue(BroadcastDeviceEntry.BLACKBOX_UUID))) {
                            available = false;
                            break;
                        } else {
                            available = true;
                        }
                    }
                    if (available) {
                        deviceList.remove(index);
                    }
                }

                // keep only newly found devices in the search result
                for (int index = tempList.size() - 1; index >= 0; index--) {
                    // Here "available" means already listed, so such entries are removed from
                    // tempList and only new devices remain to append.
                    String uuid = tempList.get(index).getValue(BroadcastDeviceEntry.BLACKBOX_UUID);
                    boolean available = false;

                    for (int innerIndex = 0; innerIndex < deviceList.size(); innerIndex++) {
                        if (uuid.equals(deviceList.get(innerIndex).getValue(BroadcastDeviceEntry.BLACKBOX_UUID))) {
                            available = true;
                            break;
                        } else {
                            available = false;
                        }
                    }
                    if (available) {
                        tempList.remove(index);
                    }
                }

                if (tempList.size() > 0) {
                    deviceList.addAll(tempList);
                }



            } else {
                // First search: every found entry is added, using the same entry objects the
                // manager holds.
                deviceList.addAll(BroadcastManager.getSingleton().deviceListArrayList);
            }

        } else {
            // An empty search clears the list, so every previously shown device disappears.
            deviceList.clear();
        }

        updateConnectedStates();

        // With a session id and no server list yet, the nickname merge, refresh and handler
        // message are left to onListCompleted.
        if (deviceList.size() > 0
                && !TextUtils.isEmpty(RuntimeEnv.getInstance(this).getSessionId()) && (blackboxList == null || blackboxList.size() == 0)) {
            requestBlackboxList();
            return;
        }

        // For each device, the first server entry with the same uuid supplies the nickname.
        // Devices with no match keep their current nickname value.
        if (blackboxList.size() > 0) {
            for (int index = 0; index < deviceList.size(); index++) {
                String uuid = deviceList.get(index).getValue(BroadcastDeviceEntry.BLACKBOX_UUID);
                for (int innerIndex = 0; innerIndex < blackboxList.size(); innerIndex++) {
                    if (uuid.equals(blackboxList.get(innerIndex).getValue("uuid"))) {
                        deviceList.get(index).setValue(BroadcastDeviceEntry.BLACKBOX_NICKNAME, blackboxList.get(innerIndex).getValue("nickname"));
                        break;
                    }
                }
            }
        }

        refreshList();

        Message message = mHandler.obtainMessage(MSG_SEARCH_BLACKBOX);
        mHandler.sendMessage(message);
    }

	@Override
	public void onSearchBlackboxFail() {

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.animator.slide_down_info);
	}

	@Override
	public void onAmbaStateChanged() {
		super.onAmbaStateChanged();

		Enums.AmbaConnectionState curState = AmbaConnection.getInstance().getConnectionState();
        Log.d(TAG, "check current state = " + curState.toString());

		// Only NotConnected and Connected update the list; every other state is ignored.
		switch (curState) {
			case NotConnected:
                updateConnectedStates();
				refreshList();
				break;
			// After a connection the AP info request follows, and on a model that supports it the
			// progress dialog shows again.
			case Connected:
                updateConnectedStates();
				refreshList();
                requestApInfo();
				break;
			default:
				break;
		}
	}

	@Override
	public void onGeneralNotification(Enums.AmbaNotification notification) {
		super.onGeneralNotification(notification);
	}

    /**
     * Sets CURRENT_CONNECTED_STATE on every entry. Only the entry whose IP equals the connection's
     * server IP is marked "connected", and only while the state is Connected. A null server IP
     * marks all entries "notconnected". It runs before refreshList so that newly added entries
     * carry a state.
     */
    private void updateConnectedStates() {
        String serverIpAddress = ambaConnection.getServerIpAddress();
        Enums.AmbaConnectionState connectionState = ambaConnection.getConnectionState();

        if (serverIpAddress != null) {

            for (int i = 0; i < deviceList.size(); i++) {
                if (TextUtils.equals(serverIpAddress, deviceList.get(i).getValue(BroadcastDeviceEntry.BLACKBOX_IP_ADDRESS))) {

                    if (connectionState.equals(Enums.AmbaConnectionState.Connected)) {
                        deviceList.get(i).setValue(BroadcastDeviceEntry.CURRENT_CONNECTED_STATE, "connected");
                    } else {
                        deviceList.get(i).setValue(BroadcastDeviceEntry.CURRENT_CONNECTED_STATE, "notconnected");
                    }
                } else {
                    deviceList.get(i).setValue(BroadcastDeviceEntry.CURRENT_CONNECTED_STATE, "notconnected");
                }
            }
        } else {
            for (int i = 0; i < deviceList.size(); i++) {
                deviceList.get(i).setValue(BroadcastDeviceEntry.CURRENT_CONNECTED_STATE, "notconnected");
            }
        }
    }

	@Override
	public void onListCompleted(AbstractContentListWorker worker, ContentListRequest request) {
		if (worker instanceof BlackboxListWorker) {
			ArrayList<HeaderEntry> headerInfo = ((BlackboxListWorker) worker).getHeaderInfo();
			// Only "000" replaces blackboxList. Other codes keep the old list but still refresh
			// and post the search message.
			String resultCode = headerInfo.get(0).getValue("resultCd");
			if (resultCode.equals("000")) {
				// Once this list is non-empty, later searches no longer request it.
				blackboxList = ((BlackboxListWorker) worker).getBodyInfo();
				if (blackboxList.size() > 0) {
					for (int index = 0; index < deviceList.size(); index++) {
						String uuid = deviceList.get(index).getValue(BroadcastDeviceEntry.BLACKBOX_UUID);
						for (int innerIndex = 0; innerIndex < blackboxList.size(); innerIndex++) {
							if (uuid.equals(blackboxList.get(innerIndex).getValue("uuid"))) {
								deviceList.get(index).setValue(BroadcastDeviceEntry.BLACKBOX_NICKNAME, blackboxList.get(innerIndex).getValue("nickname"));
								break;
							}
						}
					}
				}
			}
			
			refreshList();
            Message message = mHandler.obtainMessage(MSG_SEARCH_BLACKBOX);
            mHandler.sendMessage(message);

        } else if (worker instanceof BlackboxCreateWorker) {
			ArrayList<HeaderEntry> headerInfo = ((BlackboxCreateWorker) worker).getHeaderInfo();
			String resultCode = headerInfo.get(0).getValue("resultCd");
			// On success the completion screen gets the connected model id as "device_name". Any
			// other code sends the ACTION_ACCEPT_TERMS broadcast instead.
			if (resultCode.equals("000")) {
                Intent intent = new Intent(this, BlackboxRegiCompleteActivity.class);
                intent.putExtra("device_name", ambaConnection.getModelId().toString());
                startActivity(intent);
                finish();
			} else {
                Intent intent = new Intent("com.jaltato.thinkwarecloud.ACTION_ACCEPT_TERMS");
                sendBroadcast(intent);
			}
		}
		// Runs for every worker type, including ones matched by neither branch.
		ProgressDialogUtility.dismissProgressDialog();
	}

	@Override
	public void onListFailed(AbstractContentListWorker worker, ContentListRequest request) {
		Logger.d("CHECKS", "onListFailed(" + worker + ", " + request + ")");

		// Only list failures refresh, which also closes the progress dialog.
		if (worker instanceof BlackboxListWorker) {
			refreshList();
		}
	}

	@Override
	public void onNetworkBlock(AbstractContentListWorker worker, ContentListRequest request) {
		Logger.d("CHECKS", "onNetworkBlock(" + worker + ", " + request + ")");
		Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));

		if (worker instanceof BlackboxListWorker) {
			refreshList();
		}
	}

	@Override
	public void onNetworkFailed(AbstractContentListWorker worker, ContentListRequest request) {
		Logger.d("CHECKS", "onNetworkFailed(" + worker + ", " + request + ")");
		Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));

		if (worker instanceof BlackboxListWorker) {
			refreshList();
		}
	}

	@Override
	public void onParsingException(AbstractContentListWorker worker, ContentListRequest request) {
		Logger.d("CHECKS", "onParsingException(" + worker + ", " + request + ")");
		Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));

		if (worker instanceof BlackboxListWorker) {
			refreshList();
		}
	}

	@Override
	public void onSessionExpired(AbstractContentListWorker worker, ContentListRequest request) {
		Logger.d("CHECKS", "onSessionExpired(" + worker + ", " + request + ")");
		if (worker instanceof BlackboxListWorker) {
			refreshList();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the running search and drops queued search messages once the activity is gone.
		BroadcastManager.getSingleton().cancel();
		mHandler.removeMessages(MSG_SEARCH_BLACKBOX);
	}

    @Override
    public void onCancel(DialogInterface arg0) {
    }


    /**
     * A model that does not support the communication type makes no request, so no progress
     * dialog is shown for it.
     */
    private void requestApInfo() {

        ModelFunction model = ModelFunction.get();
        if(!model.supportsCommunicationtype())
            return;

		// The dialog stays up until refreshList or onListCompleted dismisses it.
		ProgressDialogUtility.showProgressDialog(SelectBlackboxActivity.this, this);

        AmbaConnection connection = AmbaConnection.getInstance();
        // The listener receives the same model and connection objects used for this check.
        connection.BlakcboxApInfo(new SelectBlackboxApInfoListener(this, model, connection));
    }

    /**
     * Package-visible so other classes here can start registration. The reply arrives in
     * onListCompleted as a BlackboxCreateWorker.
     */
    final void requestBlackboxCreate() {
        String url = String.format(getResources().getString(R.string.request_blackbox_create), RequestHelper.getServerUrl());

        RuntimeEnv env = RuntimeEnv.getInstance(DashcamApplication.getContext());
        String uuid = env.getUUID();
        String model = AmbaConnection.getInstance().getModelId().toString();

        // "Y" only when the model id equals one fixed model string, otherwise "N".
        String communicationYn = TextUtils.equals(model, "F800PRO") ? "Y" : "N";

        Map<String, String> map = new HashMap<String, String>();
        try {
            map.put("uuid", uuid);
            map.put("model", model);
            // The nickname sent is the model id, Base64-encoded from its default-charset bytes.
            map.put("nickname", new String(Base64.encode(model.getBytes(), Base64.DEFAULT)));
            map.put("communicationYn", communicationYn);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestHelper.requestSgw("blackbox.create", url, JsonUtil.mapToJsonString(map), this, null, mHandler);
    }

    private void requestBlackboxList() {
        String url = String.format(getResources().getString(R.string.request_blackbox_list), RequestHelper.getServerUrl());

        // Sent with a null body; the reply replaces blackboxList in onListCompleted.
        RequestHelper.requestSgw("blackbox.list", url, null, this, null, mHandler);
    }

	/**
	 * Searches, list replies and list failures end here, so this also closes the progress dialog
	 * shown in onCreate or requestApInfo.
	 */
	private void refreshList() {
		adapter.setDataSet(deviceList);
		adapter.notifyDataSetChanged();

		ProgressDialogUtility.dismissProgressDialog();
	}
}
