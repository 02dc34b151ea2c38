/*
 * Flow runs through callbacks. onResume posts message 0 to WelcomHandlerCallback, and the
 * BroadcastManager search then reports start, found devices and completion. A single found dashcam
 * is connected through the shared AmbaConnection. onAmbaStateChanged then reads AP info via
 * WelcomeResultListener, and requestBlackboxCreate sends the server request whose reply arrives in
 * onListCompleted. The progress dialog is shown at search start and dismissed on Connected, on an
 * empty search result, or in onDestroy.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.blackbox.BroadcastDeviceEntry;
import com.jaltato.thinkwarecloud.cn.blackbox.BroadcastManager;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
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
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Hotspot connection: waits until the phone hotspot is on, finds the dashcam that joins it, reads
 * the dashcam's AP info and registers the dashcam with the cloud account.
 */
public class WelcomActivity extends BaseActivity implements View.OnClickListener, IBroadcastDeviceListener, IContentListListener, DialogInterface.OnCancelListener {

    /**
     * Log tag used by the list-failure and session-expiry callbacks.
     */
    private final String TAG = WelcomActivity.class.getSimpleName();

    /**
     * Package-private and set in onCreate. requestBlackboxCreate reads the UUID from it.
     */
    RuntimeEnv runtimeEnv;

    /**
     * The callback gets the activity, and this same handler is given to requestSgw for the
     * blackbox-create request.
     */
    final Handler mHandler = new Handler(new WelcomHandlerCallback(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcom);

        runtimeEnv = RuntimeEnv.getInstance(this);
        // Applies the stored typeface to every view under the window's root view.
        Util.applyTypefaceRecursive((ViewGroup) getWindow().getDecorView().getRootView(), runtimeEnv.getTypeface());

        findViewById(R.id.btn_exit).setOnClickListener(this);
        findViewById(R.id.welcom_hotspot_on_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WelcomHandlerCallback starts the search once the hotspot is on.
        mHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a pending message 0 so the handler callback does not run while paused. onResume
        // posts it again.
        mHandler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        ProgressDialogUtility.dismissProgressDialog();
        super.onDestroy();
        // The search runs on the shared BroadcastManager singleton, so it is cancelled when this
        // activity is destroyed.
        BroadcastManager.getSingleton().cancel();
        mHandler.removeMessages(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_exit) {
            finish();
            // Every exit path in this activity uses the same slide-down transition.
            overridePendingTransition(0, R.animator.slide_down_info);
        } else if (v.getId() == R.id.welcom_hotspot_on_btn) {
            // configApState is tried only when the hotspot is off. The toast shows when the
            // hotspot was already on or configApState returned true.
            if (Util.isApOn(this) || Util.configApState(this, true)) {
                Util.showToast(this, getString(R.string.hotspot_on_noti));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.animator.slide_down_info);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        BroadcastManager.getSingleton().cancel();
    }

    @Override
    public void onSearchBlackboxStart() {
        // Passing this as the cancel listener links the progress dialog to onCancel.
        ProgressDialogUtility.showProgressDialog(this, this);
    }

    @Override
    public void onAddBlackboxList() {
        ArrayList<BroadcastDeviceEntry> deviceList = BroadcastManager.getSingleton().deviceListArrayList;

        // Only a count of exactly one connects, and the search is cancelled before connecting.
        // With two or more devices nothing happens here. With zero, onSearchBlackboxComplete shows
        // the failure dialog.
        if (deviceList.size() == 1) {
            BroadcastManager.getSingleton().cancel();
            AmbaConnection connection = AmbaConnection.getInstance();
            connection.setNotConnectState();
            // The target address is the BLACKBOX_IP_ADDRESS value of the only entry.
            connection.connect(DashcamApplication.getContext(), deviceList.get(0).getValue(BroadcastDeviceEntry.BLACKBOX_IP_ADDRESS));
        }
    }

    @Override
    public void onSearchBlackboxComplete() {
        // Only an empty result is handled. When devices were found, the progress dialog stays up
        // until the state reaches Connected.
        if (BroadcastManager.getSingleton().deviceListArrayList.size() == 0) {
            ProgressDialogUtility.dismissProgressDialog();
            showNetworkFailDialog();
        }
    }

    @Override
    public void onSearchBlackboxFail() {

    }

    private void showNetworkFailDialog() {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle(R.string.common_notice);
        dialog.setMainText(R.string.dialog_hotspot_conn_main_text);
        dialog.setSubCenterText(R.string.dialog_hotspot_re_conn_text);
        dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_confirm);
        // A single-button dialog: BUTTON_2 is hidden.
        dialog.getButton(DialogBase.ButtonIndex.BUTTON_2).setVisibility(View.GONE);
        dialog.setCanceledOnTouchOutside(false);
        // Outside touches do not close it. Cancelling goes to WelcomCancelListener, and the
        // confirm button to ResetSsidDialogListener.
        dialog.setOnCancelListener(new WelcomCancelListener(this, dialog));
        dialog.setListener(new ResetSsidDialogListener(this));
        dialog.show();
    }

    /**
     * Connected means the dashcam joined the phone hotspot: its AP info is read next, unless the
     * model has no communication type, which ends here.
     */
    @Override
    public void onAmbaStateChanged() {
        super.onAmbaStateChanged();

        AmbaConnection connection = AmbaConnection.getInstance();
        // Only the Connected state acts here. Every other change is passed to BaseActivity only.
        if (connection.getConnectionState() == Enums.AmbaConnectionState.Connected) {
            ProgressDialogUtility.dismissProgressDialog();
            ModelFunction modelFunction = ModelFunction.get();
            if (!modelFunction.supportsCommunicationtype()) {
                finish();
                overridePendingTransition(0, R.animator.slide_down_info);
            } else {
                connection.BlakcboxApInfo(new WelcomeResultListener(this, modelFunction, connection));
            }
        }
    }

    final void requestBlackboxCreate() {
        // The server URL is put into the request_blackbox_create format string.
        String url = String.format(getResources().getString(R.string.request_blackbox_create), RequestHelper.getServerUrl());

        String uuid = runtimeEnv.getUUID();
        String model = AmbaConnection.getInstance().getModelId().toString();
        // communicationYn is Y only when the model id is exactly F800PRO. Every other model sends
        // N.
        String communicationYn = (TextUtils.equals(model, "F800PRO")) ? "Y" : "N";

        Map<String, String> map = new HashMap<>();
        map.put("uuid", uuid);
        map.put("model", model);
        // The nickname is the model id Base64-encoded with DEFAULT flags, which adds a trailing
        // newline. For example, a model "AB" becomes "QUI=\n".
        map.put("nickname", new String(Base64.encode(model.getBytes(), Base64.DEFAULT)));
        map.put("communicationYn", communicationYn);

        // The map is sent as a JSON string. The reply comes back through this activity's
        // IContentListListener methods.
        RequestHelper.requestSgw("blackbox.create", url, JsonUtil.mapToJsonString(map), this, null, mHandler);
    }

    /**
     * "000" opens the registration-complete screen; any other code asks for the location terms.
     */
    @Override
    public void onListCompleted(AbstractContentListWorker worker, ContentListRequest request) {
        // Replies from other workers are ignored.
        if (!(worker instanceof BlackboxCreateWorker)) {
            return;
        }

        // get(0) expects the reply to carry at least one header entry holding resultCd.
        String resultCode = ((HeaderEntry) ((BlackboxCreateWorker) worker).getHeaderInfo().get(0)).getValue("resultCd");
        if (resultCode.equals("000")) {
            Intent intent = new Intent(this, BlackboxRegiCompleteActivity.class);
            intent.putExtra("device_name", AmbaConnection.getInstance().getModelId().toString());
            startActivity(intent);
        } else {
            sendBroadcast(new Intent("com.jaltato.thinkwarecloud.ACTION_ACCEPT_TERMS"));
        }
        // The activity finishes for every result code.
        finish();
        overridePendingTransition(0, R.animator.slide_down_info);
    }

    @Override
    public void onListFailed(AbstractContentListWorker worker, ContentListRequest request) {
        // List failure and session expiry are only logged.
        Logger.d(TAG, "onListFailed(" + worker + ", " + request + ")");
    }

    @Override
    public void onSessionExpired(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d(TAG, "onSessionExpired(" + worker + ", " + request + ")");
    }

    @Override
    public void onParsingException(AbstractContentListWorker worker, ContentListRequest request) {
        // Parsing, network-failure and network-block errors all show the same network error toast,
        // using the application context.
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    public void onNetworkFailed(AbstractContentListWorker worker, ContentListRequest request) {
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    public void onNetworkBlock(AbstractContentListWorker worker, ContentListRequest request) {
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }
}
