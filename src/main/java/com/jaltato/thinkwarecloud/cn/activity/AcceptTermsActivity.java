/*
 * Loads the location terms from the server in the device language, builds one tickable row per
 * term, and registers the agreement once confirm is pressed. requestTermsList and
 * registerLocationTerms both send through RequestHelper.requestSgw with this activity as listener,
 * and onListCompleted tells the two replies apart by worker class. A progress dialog is shown for
 * each request and dismissed in every callback and in onDestroy. The row views in itemContents,
 * arrows and checkboxes stay index-aligned with termsEntries, and areAllTermsChecked reads the
 * checkboxes' selected state to decide whether confirmation may go ahead.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.LocationTermsGetEntry;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.LocationTermsGetWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.LocationTermsRegistWorker;
import com.jaltato.thinkwarecloud.cn.util.JsonUtil;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Location service terms for the connected dashcam: every term must be ticked before confirm
 * registers the agreement for the dashcam and this phone. Closes with RESULT_OK once registered,
 * or with RESULT_CODE_BACK on exit.
 */
public class AcceptTermsActivity extends BaseActivity implements IContentListListener {

    /**
     * Result for closing by back; it differs from RESULT_OK (-1) and RESULT_CANCELED (0), so a
     * caller can tell an exit apart from a registered agreement.
     */
    public static final int RESULT_CODE_BACK = 2;

    /**
     * Intent extra keys read in onCreate; NetworkAddActivity sets both when it opens this screen.
     */
    public static final String INTENT_KEY_FROM_NETWORK_ADD = "from_network_add";
    public static final String INTENT_KEY_SSID = "ssid";

    View exitLayout;
    Button confirmButton;
    private LinearLayout termsLayout;

    /**
     * Filled by showTerms in the same order as termsEntries, so index i in each list belongs to
     * the same term row.
     */
    ArrayList<View> itemContents = new ArrayList<>();
    ArrayList<View> arrows = new ArrayList<>();
    ArrayList<View> checkboxes = new ArrayList<>();
    /**
     * Null until a terms list reply with result 000 arrives.
     */
    ArrayList<LocationTermsGetEntry> termsEntries;

    boolean fromNetworkAdd;
    String uuid;
    String deviceUuid;
    String ssid;

    /**
     * One listener instance serves exit, confirm and every row's checkbox and content view.
     */
    private View.OnClickListener clickListener = new AcceptTermsClickListener(this);

    /**
     * Created with the activity and handed to every request made here.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_terms);

        RuntimeEnv runtimeEnv = RuntimeEnv.getInstance(this);
        Util.applyTypefaceRecursive((ViewGroup) getWindow().getDecorView().getRootView(), runtimeEnv.getTypeface());

        uuid = runtimeEnv.getUUID();
        deviceUuid = runtimeEnv.getDeviceUUID();
        // False when the extra is absent; ssid below is then null.
        fromNetworkAdd = getIntent().getBooleanExtra(INTENT_KEY_FROM_NETWORK_ADD, false);
        ssid = getIntent().getStringExtra(INTENT_KEY_SSID);

        exitLayout = findViewById(R.id.btn_exit);
        confirmButton = (Button) findViewById(R.id.accept_terms_confirm_btn);
        termsLayout = (LinearLayout) findViewById(R.id.accept_terms_layout);

        exitLayout.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        // Disabled before any terms are loaded; areAllTermsChecked also answers false while no
        // rows exist.
        confirmButton.setEnabled(false);

        // Sent on every creation, so rows are always rebuilt from the server reply.
        requestTermsList();
    }

    @Override
    protected void onDestroy() {
        // Closes any dialog left from a request still running when the screen goes away.
        ProgressDialogUtility.dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed, which finishes the activity, so the caller receives
        // RESULT_CODE_BACK rather than a cancelled result.
        setResult(RESULT_CODE_BACK);
        super.onBackPressed();
        // Called after finishing so the exit uses the slide-down animation.
        overridePendingTransition(0, R.animator.slide_down_info);
    }

    private void requestTermsList() {
        ProgressDialogUtility.showProgressDialog(this, null);
        // The resource string is a format pattern filled with the server base URL.
        String url = String.format(getResources().getString(R.string.request_location_terms_list), RequestHelper.getServerUrl());

        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("locTermsLang", Util.getLanguage());

        // onListCompleted expects this reply as a LocationTermsGetWorker; errors arrive through
        // the failure callbacks.
        RequestHelper.requestSgw("location.getloctermslist", url, JsonUtil.mapToJsonString(reqMap), this, null, mHandler);
    }

    /**
     * One row per term; a row's index in itemContents, arrows and checkboxes is its index in
     * termsEntries.
     */
    private void showTerms() {
        for (int i = 0; i < termsEntries.size(); i++) {
            // Inflated against termsLayout for its layout parameters but not attached; addView
            // below attaches it once its views are wired.
            View row = getLayoutInflater().inflate(R.layout.list_item_accept_terms, termsLayout, false);
            View checkbox = row.findViewById(R.id.accept_terms_checkbox);
            View content = row.findViewById(R.id.accept_terms_content);

            ((TextView) row.findViewById(R.id.accept_terms_title)).setText(termsEntries.get(i).getValue("termsTitle"));
            checkbox.setOnClickListener(clickListener);
            content.setOnClickListener(clickListener);

            checkboxes.add(checkbox);
            itemContents.add(content);
            arrows.add(row.findViewById(R.id.accept_terms_arrow));
            termsLayout.addView(row);
        }

        // Rows are added after onCreate applied the typeface to the whole window, so the new views
        // need it applied again.
        Util.applyTypefaceRecursive(termsLayout, RuntimeEnv.getInstance(this).getTypeface());
    }

    /**
     * Example: three terms with two ticked returns false at the unticked one; with none loaded the
     * loop is skipped and the empty check returns false, so an empty list never counts as all
     * agreed.
     */
    final boolean areAllTermsChecked() {
        for (View checkbox : checkboxes) {
            if (!checkbox.isSelected()) {
                return false;
            }
        }
        return !checkboxes.isEmpty();
    }

    /**
     * Sends uuid and phoneId after clippingText; the reply is handled by the
     * LocationTermsRegistWorker branch of onListCompleted.
     */
    final void registerLocationTerms(String uuid, String phoneId) {
        ProgressDialogUtility.showProgressDialog(this, null);
        String url = String.format(getResources().getString(R.string.request_regist_location_terms), RequestHelper.getServerUrl());

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("uuid", uuid);
        bodyMap.put("phoneId", com.jaltato.thinkwarecloud.cn.util.Util.clippingText(phoneId));

        RequestHelper.requestSgw("location.registlocterms", url, JsonUtil.mapToJsonString(bodyMap), this, null, mHandler);
    }

    @Override
    public void onListCompleted(AbstractContentListWorker worker, ContentListRequest request) {
        ProgressDialogUtility.dismissProgressDialog();
        if (worker instanceof LocationTermsGetWorker) {
            LocationTermsGetWorker termsWorker = (LocationTermsGetWorker) worker;
            // Only the first header entry is read; 000 means success and any other code is
            // appended to the toast, e.g. the network error text followed by [703].
            String result = termsWorker.getHeaderInfo().get(0).getValue("resultCd");
            if (result.equals("000")) {
                // Kept so each row index maps back to its entry.
                termsEntries = termsWorker.getBodyInfo();
                showTerms();
            } else {
                Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti) + " [" + result + "]");
            }
        } else if (worker instanceof LocationTermsRegistWorker) {
            String result = ((LocationTermsRegistWorker) worker).getHeaderInfo().get(0).getValue("resultCd");
            if (result.equals("000")) {
                // RESULT_OK is what NetworkAddActivity waits for before adding the hotspot.
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(0, R.animator.slide_down_info);
            } else {
                Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti) + " [" + result + "]");
            }
        }
    }

    @Override
    public void onListFailed(AbstractContentListWorker worker, ContentListRequest request) {
        // Failure and session expiry only log and clear the dialog; no toast is shown, unlike the
        // three callbacks below.
        Logger.d("CHECKS", "onListFailed(" + worker + ", " + request + ")");
        ProgressDialogUtility.dismissProgressDialog();
    }

    @Override
    public void onSessionExpired(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onSessionExpired(" + worker + ", " + request + ")");
        ProgressDialogUtility.dismissProgressDialog();
    }

    @Override
    public void onParsingException(AbstractContentListWorker worker, ContentListRequest request) {
        ProgressDialogUtility.dismissProgressDialog();
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    public void onNetworkFailed(AbstractContentListWorker worker, ContentListRequest request) {
        ProgressDialogUtility.dismissProgressDialog();
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    public void onNetworkBlock(AbstractContentListWorker worker, ContentListRequest request) {
        ProgressDialogUtility.dismissProgressDialog();
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }
}
