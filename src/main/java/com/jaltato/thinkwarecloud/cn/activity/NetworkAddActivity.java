/*
 * Collects a network name and password for the dashcam; addEnteredHotspot, the route through the
 * terms check, runs only once the location terms for that network are agreed.
 * requestLocationTermsAgreeInfo asks the server about uuid and phone id; onListCompleted then
 * either adds the entered network at once or opens AcceptTermsActivity, and onActivityResult adds
 * it when that screen returns RESULT_OK. addHotspot2 hands name and password to the dashcam
 * connection with a PhoneIdRequestListener, and requestPhoneIdList asks the dashcam for its
 * hotspot list with the phone_id_info option. The inputs are read at the moment of adding, not
 * stored.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.model.function.ModelFunction;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.LocationTermsAgreeInfoEntry;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.LocationTermsAgreeInfoWorker;
import com.jaltato.thinkwarecloud.cn.util.JsonUtil;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Adds a hotspot network to the dashcam. Models with a communication type first need the location
 * terms for the new network, then get this phone's id written for it.
 */
public class NetworkAddActivity extends BaseActivity implements IContentListListener {

    /**
     * Matched in onActivityResult; results for other request codes are ignored here.
     */
    private static final int REQUEST_CODE_ACCEPT_TERMS = 1;

    EditText ssidInput;
    EditText passwordInput;

    ArrayList<AmbaConnection.HotspotList> hotspotList;

    AmbaConnection mAmbaConn;
    RuntimeEnv mRuntimeEnv;
    ModelFunction modelFunction;

    /**
     * Created with the activity and passed to the agreement request.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_add);

        mAmbaConn = AmbaConnection.getInstance();
        mRuntimeEnv = RuntimeEnv.getInstance(this);
        modelFunction = ModelFunction.get();

        Util.applyTypefaceRecursive((ViewGroup) getWindow().getDecorView().getRootView(), mRuntimeEnv.getTypeface());

        ssidInput = (EditText) findViewById(R.id.network_add_ssid);
        passwordInput = (EditText) findViewById(R.id.network_add_password);

        View.OnClickListener clickListener = new NetworkAddClickListener(this);
        findViewById(R.id.btn_exit).setOnClickListener(clickListener);
        findViewById(R.id.hotspot_add_save_access).setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy() {
        ProgressDialogUtility.dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Shows the progress dialog before the dashcam call, dismissed in onDestroy at the latest; the
     * listener also receives ssid and password.
     */
    final void addHotspot2(String ssid, String password) {
        ProgressDialogUtility.showProgressDialog(this, null);
        mAmbaConn.addHotspot(ssid, password, new PhoneIdRequestListener(this, ssid, password));
    }

    final void requestPhoneIdList(String ssid, String password) {
        // The phone_id_info option goes to the dashcam, and the entered name and password go to
        // HotspotResultHandler, which receives the reply.
        mAmbaConn.getHotspotList(new HotspotResultHandler(this, ssid, password), "phone_id_info");
    }

    final void requestLocationTermsAgreeInfo(String uuid, String phoneId) {
        // No progress dialog is shown while this query runs.
        String requestUrl = String.format(getResources().getString(R.string.request_agree_info_location_terms),
                RequestHelper.getServerUrl());

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("uuid", uuid);
        bodyMap.put("phoneId", com.jaltato.thinkwarecloud.cn.util.Util.clippingText(phoneId));

        RequestHelper.requestSgw("location.getlocagreeinfo",
                requestUrl, JsonUtil.mapToJsonString(bodyMap), this, null, mHandler);
    }

    private void addEnteredHotspot() {
        // Reads both fields now, so after a detour through the terms screen whatever they hold on
        // return is added.
        addHotspot2(ssidInput.getText().toString(), passwordInput.getText().toString());
    }

    /**
     * Terms not yet agreed for the new network (anything but "Y", an empty body or "703") are
     * shown first; the network is added once they are accepted.
     */
    @Override
    public void onListCompleted(AbstractContentListWorker worker, ContentListRequest request) {
        // Only the agreement query is handled; other workers are ignored.
        if (!(worker instanceof LocationTermsAgreeInfoWorker)) {
            return;
        }

        LocationTermsAgreeInfoWorker agreeInfoWorker = (LocationTermsAgreeInfoWorker) worker;
        String result = agreeInfoWorker.getHeaderInfo().get(0).getValue("resultCd");
        // 000 and 703 both lead to a decision; any other code ends in a toast and nothing is
        // added.
        if (result.equals("000") || result.equals("703")) {
            ArrayList<LocationTermsAgreeInfoEntry> body = agreeInfoWorker.getBodyInfo();
            // Only the first body entry is consulted. Example: 000 with locTermsAgreeYn N, or 703
            // with any body, opens the terms screen; 000 with Y adds at once.
            if (result.equals("000") && body != null && body.size() > 0
                    && TextUtils.equals(body.get(0).getValue("locTermsAgreeYn"), "Y")) {
                addEnteredHotspot();
            } else {
                Intent intent = new Intent(this, AcceptTermsActivity.class);
                intent.putExtra(AcceptTermsActivity.INTENT_KEY_FROM_NETWORK_ADD, true);
                // Carries the name as typed now; AcceptTermsActivity reads it as its ssid.
                intent.putExtra(AcceptTermsActivity.INTENT_KEY_SSID, ssidInput.getText().toString());
                startActivityForResult(intent, REQUEST_CODE_ACCEPT_TERMS);
            }
        } else {
            Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti) + " [" + result + "]");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the terms screen by back gives RESULT_CODE_BACK, so nothing is added and the
        // form stays open for another try.
        if (requestCode == REQUEST_CODE_ACCEPT_TERMS && resultCode == RESULT_OK) {
            addEnteredHotspot();
        }
    }

    @Override
    public void onListFailed(AbstractContentListWorker worker, ContentListRequest request) {
        // Failure and session expiry are only logged; the three callbacks below show a generic
        // network error instead.
        Logger.d("CHECKS", "onListFailed(" + worker + ", " + request + ")");
    }

    @Override
    public void onSessionExpired(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onSessionExpired(" + worker + ", " + request + ")");
    }

    @Override
    public void onParsingException(AbstractContentListWorker worker, ContentListRequest request) {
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
