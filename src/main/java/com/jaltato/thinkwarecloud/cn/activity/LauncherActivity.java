/*
 * Launcher screen that, once every permission is granted, either checks with the server or looks
 * for a dashcam, and then opens MainActivity with a call type that tells it how it was reached.
 * With mobile data or Wi-Fi but no dashcam access point, onResume sends an init request; its
 * answer stores the app version, separator key and encryption salt, may show an upgrade dialog or
 * run sign-in, and then starts the search flow. The search flow starts a broadcast search when the
 * phone's hotspot is on, posts to callbackHandler when the phone is on a dashcam access point, and
 * otherwise opens MainActivity at once. Search and connection callbacks connect to a single found
 * dashcam and send each resulting connection state to startMainActivity, which picks the intent
 * extras. Server answers come back through onListCompleted and the failure callbacks, sorted by
 * worker type.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.blackbox.BroadcastDeviceEntry;
import com.jaltato.thinkwarecloud.cn.blackbox.BroadcastManager;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.firmware.FirmwareManager;
import com.jaltato.thinkwarecloud.cn.listener.IBroadcastDeviceListener;
import com.jaltato.thinkwarecloud.cn.model.function.ModelFunction;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.InitEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.SignInEntry;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.BlackboxCreateWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.InitWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.SignInWorker;
import com.jaltato.thinkwarecloud.cn.util.AES128;
import com.jaltato.thinkwarecloud.cn.util.JsonUtil;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.SecurityKeyGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the listener for dashcam search and connection events and for server replies; every
 * request it sends passes this as the callback target.
 */
public class LauncherActivity extends BaseActivity implements IBroadcastDeviceListener, IContentListListener {
    private static final String TAG = "LauncherActivity";

    /**
     * Extra keys and call-type values for the intents this screen reads and builds;
     * INTENT_KEY_CALL names the extra, and most of the others are values put under it.
     */
    public static final String INTENT_HOTSPOT_CONFIG = "hotspot_config";
    public static final String INTENT_DEVICE_REGI = "device_regi";
    public static final String INTENT_ACCEPT_TERMS = "accept_terms";
    public static final String INTENT_KEY_CALL = "call";
    public static final String INTENT_NOTIFICATION = "notification";
    public static final String INTENT_NOTIFICATION_VIDEO = "notification_video";
    public static final String INTENT_REMOTE_VIDEO_URL = "remote_video_url";
    public static final String INTENT_REMOTE_VIDEO_NAME = "remote_video_name";
    public static final String INTENT_SELECT_HOTSPOT = "select_hotspot";

    private final int retryCount = 0;
    /**
     * Passed as the delay argument of every BroadcastManager.request call in this class.
     */
    private long scanDelay = 2000L;
    /**
     * onDestroy dismisses this dialog if it is still showing.
     */
    private MessageDialog messageDialog = null;
    private boolean initialized = false;
    /**
     * Once onBackPressed sets this, startMainActivity does nothing, so a late search, connection
     * or server callback cannot open MainActivity after the user has left.
     */
    private boolean backPressed = false;
    // Set when an expired session is renewed: sign-in waits for the new init's key and salt, and
    // the search waits for sign-in.
    private boolean signInAfterInit = false;

    /**
     * Null until onCreate; onListCompleted writes init results, the session id and the geofence
     * flag into it, so it relies on onCreate having run.
     */
    RuntimeEnv runtimeEnv = null;

    /**
     * Passed to every RequestHelper.requestSgw call in this class.
     */
    private Handler mHandler = new Handler();
    /**
     * Runs LauncherHandlerCallback for message 0, which the search paths post with a one-second
     * delay when the phone is on a dashcam access point.
     */
    Handler callbackHandler = new Handler(new LauncherHandlerCallback(this));

    /**
     * Only WiFiNotEnabled gets the Wi-Fi-off message; every other reason falls to the default and
     * says there is no link to the dashcam. An outside touch cannot close the dialog, so the user
     * must press cancel or confirm, both handled by LauncherWifiDialogListener.
     */
    private void showDisconnectionDialog(Enums.AmbaDisconnectionReason reason) {
        int resIdMessage;
        switch (reason) {
            case WiFiNotEnabled:
                resIdMessage = R.string.msg_wifi_off;
                break;
            default:
                resIdMessage = R.string.msg_wifi_no_connection_to_blackbox;
        }
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_cancel);
        messageDialog.setTitle(R.string.common_notice);
        messageDialog.setMainText(resIdMessage);
        messageDialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.btn_confirm);
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.setListener(new LauncherWifiDialogListener(this));
        messageDialog.show();
    }

    /**
     * If the link already exists in either mode, it skips connecting and goes to
     * startMainActivity; otherwise it resets the state to not connected before connecting to the
     * address, passing this as the listener, and onAmbaStateChanged turns each later state into
     * startMainActivity.
     */
    private void connectBlackbox(String address) {
        AmbaConnection connection = AmbaConnection.getInstance();
        if (connection.getConnectionState() == Enums.AmbaConnectionState.Connected || connection.getConnectionState() == Enums.AmbaConnectionState.ClientConnected) {
            startMainActivity();
        } else {
            connection.setNotConnectState();
            connection.connect(this, address);
        }
    }

    /**
     * isMajor true shows a single confirm button with LauncherUpdateDialogListener; false offers
     * later and update with LauncherDialogListener. Each case sets its own cancel listener, and an
     * outside touch never cancels. The launcher flow does not go on from here; what follows is
     * left to those listeners.
     */
    private void showUpgradeDialog(String message, boolean isMajor) {
        MessageDialog upgradeDialog = new MessageDialog(LauncherActivity.this);
        upgradeDialog.setCanceledOnTouchOutside(false);
        upgradeDialog.setTitle(R.string.btn_confirm);
        upgradeDialog.setMainText(message);

        if (isMajor == true) {
            // 강제 업그레이드
            upgradeDialog.getButton(DialogBase.ButtonIndex.BUTTON_1).setVisibility(View.GONE);
            upgradeDialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.btn_confirm);
            upgradeDialog.setListener(new LauncherUpdateDialogListener(this));
            upgradeDialog.setOnCancelListener(new LauncherCancelListener(this));
        } else {
            upgradeDialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.upgrade_dialog_later);
            upgradeDialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.upgrade_dialog_update);
            upgradeDialog.setListener(new LauncherDialogListener(this));
            upgradeDialog.setOnCancelListener(new LauncherCancelListener2(this));
        }
        upgradeDialog.show();
    }

    /**
     * Registers the first found dashcam with the server, so deviceList must hold at least one
     * entry. The nickname is the model name in Base64, and communicationYn is Y only for the exact
     * model string, e.g. F800PRO gives Y and any other model gives N. The reply is handled in the
     * BlackboxCreateWorker branch of onListCompleted.
     */
    void requestBlackboxCreate(ArrayList<BroadcastDeviceEntry> deviceList) {
        String url = String.format(getResources().getString(R.string.request_blackbox_create), RequestHelper.getServerUrl());
        Map<String, String> params = new HashMap<>();
        String blackboxModel = deviceList.get(0).getValue(BroadcastDeviceEntry.BLACKBOX_MODEL);

        String cn_yn = "N";
        if (TextUtils.equals(blackboxModel, "F800PRO")) {
            cn_yn = "Y";
        }

        // The puts run in order, so a null model stops at getBytes: uuid and model are set,
        // nickname and communicationYn are left out, and the request is still sent.
        try {
            params.put("uuid", deviceList.get(0).getValue(BroadcastDeviceEntry.BLACKBOX_UUID));
            params.put("model", blackboxModel);
            params.put("nickname", new String(Base64.encode(blackboxModel.getBytes(), Base64.DEFAULT)));
            params.put("communicationYn", cn_yn);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestHelper.requestSgw("blackbox.create", url, JsonUtil.mapToJsonString(params), this, null, mHandler);
    }

    /**
     * Asks the connected dashcam for its access point info; the reply goes to
     * LauncherConnectionResultListener, which is given the model features, the connection, the
     * call type and the found device list.
     */
    private void requestBlackboxApInfo(final ArrayList<BroadcastDeviceEntry> deviceList, final String callType) {
        final ModelFunction modelFunction = ModelFunction.get();
        final AmbaConnection connection = AmbaConnection.getInstance();

        connection.BlakcboxApInfo(new LauncherConnectionResultListener(this, modelFunction, connection, callType, deviceList));
    }

    /**
     * When Util.getWificheck holds, it posts message 0 to callbackHandler one second later instead
     * of searching; otherwise it starts a broadcast search with scanDelay.
     */
    private void startBlackboxSearch() {
        if (Util.getWificheck(this)) {
            Message msg = callbackHandler.obtainMessage(0);
            callbackHandler.sendMessageDelayed(msg, 1000);
        } else {
            BroadcastManager.getSingleton().request(this, scanDelay);
        }
    }

    /**
     * Three exits, checked in order: phone hotspot on starts a broadcast search; a link to a
     * dashcam's access point posts message 0 to callbackHandler after one second; with neither,
     * MainActivity opens straight away.
     */
    final void startSearchFlow() {
        if (com.jaltato.thinkwarecloud.cn.util.Util.isApOn(this)) {
            BroadcastManager.getSingleton().request(this, scanDelay);
        } else if (com.jaltato.thinkwarecloud.cn.util.Util.isBlackboxApConnected()) {
            Message msg = callbackHandler.obtainMessage(0);
            callbackHandler.sendMessageDelayed(msg, 1000);
        } else {
            startMainActivity();
        }
    }

    /**
     * Sends no body; it is called only after sign-in answers 000.
     */
    private void requestAccountGet() {
        String url = String.format(getResources().getString(R.string.request_account_get), RequestHelper.getServerUrl());
        RequestHelper.requestSgw("account.get", url, null, this, null, mHandler);
    }

    /**
     * The first server call of a launch, and the retry after an expired token; its 000 answer
     * stores the key and salt that requestSignIn needs.
     */
    private void requestInit() {
        String url = String.format(getResources().getString(R.string.request_init), RequestHelper.getServerUrl());
        RequestHelper.requestSgw("init", url, null, this, null, mHandler);
    }

    /**
     * Sends the language from Util.getLanguage as the lang field; startMainActivity calls it in
     * the Connected and NotConnected cases whenever mobile data or Wi-Fi is up.
     */
    private void requestAccountLangSet() {
        String url = String.format(getResources().getString(R.string.request_account_lang_set), RequestHelper.getServerUrl());
        String language = Util.getLanguage();
        Map<String, String> params = new HashMap<>();
        try {
            params.put("lang", language);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestHelper.requestSgw("account.lang.set", url, JsonUtil.mapToJsonString(params), this, null, mHandler);
    }

    /**
     * Encrypts the stored email and password with AES128 using the salt from the last init answer
     * and sends them with the separator key, so it must follow an init that returned 000. If
     * encryption throws, the field that failed and any after it stay null, and the request still
     * goes out with them.
     */
    private void requestSignIn() {
        String url = String.format(getResources().getString(R.string.request_sign_in), RequestHelper.getServerUrl());

        RuntimeEnv mainRuntime = RuntimeEnv.getInstance(DashcamApplication.getContext());
        String email = SecurityKeyGenerator.getInstance(this).getEmail();
        String password = SecurityKeyGenerator.getInstance(this).getEmailPassword();
        String key = mainRuntime.getSeparatorKey();
        String salt = mainRuntime.getEncryptionSalt();

        String encEmail = null;
        String encPassword = null;
        try {
            encEmail = AES128.Encrypt(email, salt);
            encPassword = AES128.Encrypt(password, salt);
            Log.d("devlog", "check encId = " + encEmail);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        try {
            params.put("email", encEmail);
            params.put("password", encPassword);
            params.put("key", key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestHelper.requestSgw("sign.in", url, JsonUtil.mapToJsonString(params), this, null, mHandler);
    }

    /**
     * Like connectBlackbox, but it calls connectClient with no address; an existing link in either
     * state goes straight to startMainActivity.
     */
    final void connectAsClient() {
        AmbaConnection connection = AmbaConnection.getInstance();
        if (connection.getConnectionState() == Enums.AmbaConnectionState.Connected || connection.getConnectionState() == Enums.AmbaConnectionState.ClientConnected) {
            startMainActivity();
        } else {
            connection.setNotConnectState();
            connection.connectClient(this);
        }
    }

    /**
     * Notification launches take priority over the link state and forward the uuid, plus the video
     * name and URL for video. Otherwise the connection state decides: Connected cancels the
     * search, marks select_hotspot when more than one dashcam was found, and hands cloud-capable
     * models to requestBlackboxApInfo; NotConnected defers to LauncherStartRunnable;
     * ClientConnected sends hotspot_config. Any other state, or a Connected model without cloud
     * support, opens MainActivity with the call type found so far, empty by default.
     */
    final void startMainActivity() {
        Enums.AmbaConnectionState connectionState = AmbaConnection.getInstance().getConnectionState();
        AmbaConnection connection = AmbaConnection.getInstance();
        ModelFunction modelFunction = ModelFunction.get();

        Intent intent = new Intent(this, MainActivity.class);
        String call_type = "";
        Logger.d("TRACE", "[TRACE] startMainActivity...................");
        if (backPressed == false) {

            if (TextUtils.equals(callAction, INTENT_NOTIFICATION)) {
                intent.putExtra(INTENT_KEY_CALL, callAction);
                intent.putExtra("uuid", intentUuid);
                startActivity(intent);
                finish();
                return;
            } else if (TextUtils.equals(callAction, INTENT_NOTIFICATION_VIDEO)) {
                // Missing extras come back as null and are forwarded as null.
                String remoteVideoUrl = getIntent().getStringExtra(INTENT_REMOTE_VIDEO_URL);
                String remoteVideoName = getIntent().getStringExtra(INTENT_REMOTE_VIDEO_NAME);
                intent.putExtra(INTENT_KEY_CALL, callAction);
                intent.putExtra("uuid", intentUuid);
                intent.putExtra(INTENT_REMOTE_VIDEO_NAME, remoteVideoName);
                intent.putExtra(INTENT_REMOTE_VIDEO_URL, remoteVideoUrl);
                startActivity(intent);
                finish();
                return;
            }

            if (connectionState == Enums.AmbaConnectionState.Connected) {
                if (com.jaltato.thinkwarecloud.cn.util.Util.isMobileConnected() || com.jaltato.thinkwarecloud.cn.util.Util.isWifiConnected()) {
                    requestAccountLangSet();
                }
                // The search stops once a link exists, but the list it built is still read below,
                // e.g. two found dashcams make the call type select_hotspot.
                BroadcastManager.getSingleton().cancel();
                final ArrayList<BroadcastDeviceEntry> deviceEntries = BroadcastManager.getSingleton().deviceListArrayList;

                if (deviceEntries.size() > 1) {
                    call_type = INTENT_SELECT_HOTSPOT;
                }

                // Cloud-capable models finish through the AP info reply, so this method returns
                // without starting MainActivity itself.
                if (Util.isSupportCloudFunctionModel(DashcamApplication.getContext(), connection.getModelName())) {
                    requestBlackboxApInfo(deviceEntries, call_type);
                    return;
                }

            } else if (connectionState == Enums.AmbaConnectionState.NotConnected) {
                if (com.jaltato.thinkwarecloud.cn.util.Util.isMobileConnected() || com.jaltato.thinkwarecloud.cn.util.Util.isWifiConnected()) {
                    requestAccountLangSet();
                }

                // While no dashcam link exists, LauncherStartRunnable opens MainActivity after one
                // second.
                new Handler().postDelayed(new LauncherStartRunnable(this), 1000);
                return;
            } else if (connectionState == Enums.AmbaConnectionState.ClientConnected) {
                call_type = INTENT_HOTSPOT_CONFIG;
            }

            intent.putExtra(INTENT_KEY_CALL, call_type);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Connected, NotConnected and ClientConnected all lead to startMainActivity, which branches on
     * the state again; other states are ignored until the next change.
     */
    @Override
    public void onAmbaStateChanged() {
        Enums.AmbaConnectionState connectionState = AmbaConnection.getInstance().getConnectionState();

        if (connectionState == Enums.AmbaConnectionState.Connected || connectionState == Enums.AmbaConnectionState.NotConnected) {
            startMainActivity();
        } else if (connectionState == Enums.AmbaConnectionState.ClientConnected) {
            startMainActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is set before the default back handling finishes the activity, so any callback
        // arriving afterwards finds it set.
        backPressed = true;
        Logger.d(TAG, "BACK PRESSED");
        super.onBackPressed();
    }

    /**
     * Prepares logging, file access, the connection singleton and firmware versions before
     * onResume starts any flow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_launcher);

        runtimeEnv = RuntimeEnv.getInstance(this);

        Logger.init(runtimeEnv.getLogDir());
        AmbaFile.init(this);

        AmbaConnection.getInstance();

        FirmwareManager.getInstance().loadVersions(this);

        String android_id = Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Logger.d(TAG, "DEVICE ID = " + android_id);
        // Stored only when empty, so the first saved ID is kept on later launches.
        if (TextUtils.isEmpty(runtimeEnv.getDeviceUUID())) {
            runtimeEnv.setDeviceUUID(android_id);
        }

        // Read once here; startMainActivity uses them to forward notification launches.
        callAction = getIntent().getStringExtra(INTENT_KEY_CALL);
        intentUuid = getIntent().getStringExtra("uuid");

        View decorView = getWindow().getDecorView();
        // font apply
        Util.applyTypefaceRecursive((ViewGroup) decorView.getRootView(), RuntimeEnv.getInstance(this).getTypeface());
        // UI update
        Util.updateUIEvent();
        Logger.v(TAG, "Screen dpi = " + getResources().getDisplayMetrics().densityDpi);
        // This block only logs build details; on failure it prints the stack trace and onCreate
        // carries on.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
            Logger.v(TAG, "System SDK Version = " + android.os.Build.VERSION.SDK_INT);
            Logger.v(TAG, "APP version = " + info.versionName);
            Logger.v(TAG, "Build Number = LOCAL");
            Logger.v(TAG, "Build Revision = LOCAL");
            Logger.v(TAG, "Build Date = LOCAL");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onGeneralNotification(Enums.AmbaNotification notification) {
        // No notification needs handling on the launcher screen.
    }

    /**
     * Connects only when exactly one dashcam is in the list; with two or more, no connection is
     * made here.
     */
    @Override
    public void onAddBlackboxList() {
        ArrayList<BroadcastDeviceEntry> deviceEntries;
        Logger.d("TRACE", "[TRACE] onAddBlackboxList receive");
        deviceEntries = BroadcastManager.getSingleton().deviceListArrayList;
        if (deviceEntries.size() == 1) {
            String ipAddress = deviceEntries.get(0).getValue(BroadcastDeviceEntry.BLACKBOX_IP_ADDRESS);
            connectBlackbox(ipAddress);
        }
    }

    @Override
    public void onSearchBlackboxStart() {
        Logger.d(TAG, "onSearchBlackboxStart receive");
    }

    /**
     * An empty result opens MainActivity with no link; a non-empty one is left to
     * onAddBlackboxList and the connection callbacks.
     */
    @Override
    public void onSearchBlackboxComplete() {
        ArrayList<BroadcastDeviceEntry> deviceEntries;
        Logger.d(TAG, "onSearchBlackboxComplete receive");
        deviceEntries = BroadcastManager.getSingleton().deviceListArrayList;
        if (deviceEntries.size() == 0) {
            startMainActivity();
        }
    }

    @Override
    public void onSearchBlackboxFail() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs on every resume, but only once every permission is granted; otherwise nothing starts
     * here. On a dashcam access point the server is skipped; with mobile data or Wi-Fi the init
     * request comes first; with neither, the search flow runs, which searches if the hotspot is on
     * and otherwise opens MainActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (com.jaltato.thinkwarecloud.cn.util.Util.checkAllPermissionGranted()) {
            if (com.jaltato.thinkwarecloud.cn.util.Util.isBlackboxApConnected()) {
                startSearchFlow();
            } else if (com.jaltato.thinkwarecloud.cn.util.Util.isMobileConnected() || com.jaltato.thinkwarecloud.cn.util.Util.isWifiConnected()) {
                requestInit();
            } else {
                startSearchFlow();
            }
        }
    }

    /**
     * Filled from the launching intent in onCreate; getStringExtra may replace these defaults with
     * null, which TextUtils.equals in startMainActivity accepts.
     */
    private String callAction = "";
    private String intentUuid = "";

    /**
     * Each branch reads resultCd from the first header entry, so a reply must carry at least one
     * header holding that value.
     */
    @Override
    public void onListCompleted(AbstractContentListWorker worker, ContentListRequest request) {
        if (worker instanceof InitWorker) {
            boolean retry = false;
            InitWorker initWorker = (InitWorker) worker;
            ArrayList<HeaderEntry> header = initWorker.getHeaderInfo();
            String resultCode = header.get(0).getValue("resultCd");
            String resultMessage = "";

            // The version, key and salt are stored before any other step, so a later sign-in can
            // use them. Then, in order: a left account clears the saved login and searches; a
            // pending renewal signs in; otherwise the version check picks a dialog or the search.
            if (resultCode.equals("000")) {
                ArrayList<InitEntry> body = initWorker.getBodyInfo();
                String lastVersionCode = body.get(0).getValue("version");
                String separatorKey = body.get(0).getValue("key");
                String encryptionSalt = body.get(0).getValue("salt");
                String accountLeaveYn = body.get(0).getValue("accountLeaveYn");

                Log.d("CHECK", "check server ver" + lastVersionCode);

                runtimeEnv.setServerAppVersion(lastVersionCode);
                runtimeEnv.setSeparatorKey(separatorKey);
                runtimeEnv.setEncryptionSalt(encryptionSalt);

                // Only the exact value Y counts, e.g. Y clears the saved login and goes to the
                // search with no version check or sign-in.
                if (TextUtils.isEmpty(accountLeaveYn) == false && TextUtils.equals(accountLeaveYn, "Y")) {
                    runtimeEnv.deleteLogoutPref();
                    startSearchFlow();
                    return;
                }
                // A renewed session is signed in before anything else is sent with it; the search
                // goes on once sign-in has answered.
                if (signInAfterInit) {
                    requestSignIn();
                    return;
                }

                // Util.versionAndUpgradeCheck is given the server version; only the exact answers
                // major and minor open a dialog, and any other answer goes on to the search.
                String updateResult = Util.versionAndUpgradeCheck(lastVersionCode);

                //업데이트 판단
                if (updateResult.equals("major")) { //강제 업데이트
                    showUpgradeDialog(getResources().getString(R.string.upgrade_dialog_major_message), true);
                } else if (updateResult.equals("minor")) { //어플 업데이트를 권고(선택 가능)
                    showUpgradeDialog(getResources().getString(R.string.upgrade_dialog_minor_message), false);
                } else {
                    startSearchFlow();
                }
            } else if (resultCode.equals("100")) {
                resultMessage = "NETWORK_UNKNOWN_ERROR";
                Log.d("CHECK", "GET RESULT CODE = " + resultCode + "\n" + resultMessage);
            } else if (resultCode.equals("110")) {
                resultMessage = "NETWORK_NOT_VAILD_PARAM";
                Log.d("CHECK", "GET RESULT CODE = " + resultCode + "\n" + resultMessage);
            } else if (resultCode.equals("120")) {
                resultMessage = "NETWORK_NO_PERMISSION";
                Log.d("CHECK", "GET RESULT CODE = " + resultCode + "\n" + resultMessage);
            } else if (resultCode.equals("130")) {
                // Worked path: 130 empties the session id, init runs again, its 000 answer calls
                // requestSignIn, and the sign-in answer starts the search.
                resultMessage = "NETWORK_TOKEN_EXPIRE";
                Log.d("CHECK", "GET RESULT CODE = " + resultCode + "\n" + resultMessage);
                runtimeEnv.setSessionId("");
                retry = true;
            } else {
                // Unlisted codes show a toast with the code in brackets; every non-000 code except
                // 130 then falls to the search below, so the launch goes on without the server
                // answer.
                resultMessage = getString(R.string.network_error_noti) + " [" + resultCode + "]";
                Util.showToast(DashcamApplication.getContext(), resultMessage);
            }
            if (retry) {
                signInAfterInit = true;
                requestInit();
            } else if (!resultCode.equals("000")) {
                startSearchFlow();
            }
        } else if (worker instanceof SignInWorker) {
            String resultMessage = "";
            SignInWorker initWorker = (SignInWorker) worker;
            ArrayList<HeaderEntry> header = initWorker.getHeaderInfo();
            String resultCode = header.get(0).getValue("resultCd");

            if (resultCode.equals("000")) {
                ArrayList<SignInEntry> body = initWorker.getBodyInfo();
                // An account with no dashcam answers an empty body, which turns monitoring off as
                // LoginActivity does.
                String isEnabled = (body != null && body.size() != 0) ? body.get(0).getValue("geofenceYn") : "N";

                // Only an explicit Y or N changes the geofence setting; any other value leaves it
                // as it was.
                if (TextUtils.equals(isEnabled, "Y")) {
                    runtimeEnv.setMonitoringGeofence(true);
                } else if (TextUtils.equals(isEnabled, "N")) {
                    runtimeEnv.setMonitoringGeofence(false);
                }

                // Account details are fetched only after a successful sign-in.
                requestAccountGet();
            } else if (resultCode.equals("210")) {
                resultMessage = "MEMBER_ACCOUNT_DUPLCATED";
                Log.d("CHECK", "GET RESULT CODE = " + resultCode + "\n" + resultMessage);
            } else if (resultCode.equals("100")) {
                resultMessage = "NETWORK_UNKNOWN_ERROR";
                Log.d("CHECK", "GET RESULT CODE = " + resultCode + "\n" + resultMessage);
            } else if (resultCode.equals("110")) {
                resultMessage = "NETWORK_NOT_VAILD_PARAM";
                Log.d("CHECK", "GET RESULT CODE = " + resultCode + "\n" + resultMessage);
            } else if (resultCode.equals("120")) {
                resultMessage = "NETWORK_NO_PERMISSION";
                Log.d("CHECK", "GET RESULT CODE = " + resultCode + "\n" + resultMessage);
            } else if (resultCode.equals("130")) {
                resultMessage = "NETWORK_TOKEN_EXPIRE";
                Log.d("CHECK", "GET RESULT CODE = " + resultCode + "\n" + resultMessage);
            } else if (resultCode.equals("260")) {
                resultMessage = "MEMBER_ENCRYPTION_ERROR";
                Log.d("CHECK", "GET RESULT CODE = " + resultCode + "\n" + resultMessage);
            } else {
                resultMessage = getString(R.string.network_error_noti) + " [" + resultCode + "]";
                Util.showToast(DashcamApplication.getContext(), resultMessage);
            }
            // Whatever the result code, a pending renewal is cleared and the search starts, so a
            // failed sign-in does not stall the launch.
            if (signInAfterInit) {
                signInAfterInit = false;
                startSearchFlow();
            }
        } else if (worker instanceof BlackboxCreateWorker) {
            // Success opens MainActivity for device registration, and any other code opens it for
            // accepting the terms; either way the launcher finishes with the slide_down_info
            // transition.
            BlackboxCreateWorker bWorker = (BlackboxCreateWorker) worker;
            ArrayList<HeaderEntry> header = bWorker.getHeaderInfo();
            Intent intent;
            if (header.get(0).getValue("resultCd").equals("000")) {
                intent = new Intent(LauncherActivity.this, MainActivity.class);
                intent.putExtra(INTENT_KEY_CALL, INTENT_DEVICE_REGI);
                startActivity(intent);
            } else {
                intent = new Intent(LauncherActivity.this, MainActivity.class);
                intent.putExtra(INTENT_KEY_CALL, INTENT_ACCEPT_TERMS);
                startActivity(intent);
            }
            finish();
            overridePendingTransition(0, R.animator.slide_down_info);
        }
    }

    /**
     * Only logged; the launch does not go on from this callback or from onListFailed.
     */
    @Override
    public void onSessionExpired(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onSessionExpired(" + worker + ", " + request + ")");
    }

    @Override
    public void onListFailed(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onListFailed(" + worker + ", " + request + ")");
    }

    /**
     * A blocked network shows the error toast and opens MainActivity, so the launch goes on
     * without the server answer.
     */
    @Override
    public void onNetworkBlock(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onNetworkBlock(" + worker + ", " + request + ")");
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
        startMainActivity();
    }

    /**
     * Same as onNetworkBlock, but with no toast.
     */
    @Override
    public void onNetworkFailed(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onNetworkFailed(" + worker + ", " + request + ")");
        startMainActivity();
    }

    /**
     * Shows the error toast only; unlike the network callbacks, it does not open MainActivity.
     */
    @Override
    public void onParsingException(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onParsingException(" + worker + ", " + request + ")");
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }
}
