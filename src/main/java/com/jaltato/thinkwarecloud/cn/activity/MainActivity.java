/*
 * Runs the app's main screen, where a three-tab bottom menu (record list, live, setting) swaps
 * fragments into one container and a connection menu slides up and down above it. The dashcam
 * connection state decides which tabs are enabled, whether the connection menu is hidden and when
 * firmware is checked; this is applied both in onAmbaStateChanged and again on every onResume.
 * Popups are queued as type codes in popupQueue and shown one at a time from the head by
 * showNextPopup; messageDialog being non-null holds the next dialog back, and each handler removes
 * its entry once it acts. Broadcasts, activity results and launch extras either set pendingState,
 * which onResume opens and resets, or enqueue popups. Server calls go through RequestHelper with
 * this activity as listener, and their replies come back to onListCompleted keyed by worker type.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mapapi.SDKInitializer;
import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaSetting;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.baidu.push.BaiduPushManager;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.database.DatabaseManager;
import com.jaltato.thinkwarecloud.cn.firmware.FirmwareManager;
import com.jaltato.thinkwarecloud.cn.fragment.CarLocationFrag;
import com.jaltato.thinkwarecloud.cn.fragment.DrivingShocksFrag;
import com.jaltato.thinkwarecloud.cn.fragment.FirmwareDownloadFrag;
import com.jaltato.thinkwarecloud.cn.fragment.MachLinkFragment;
import com.jaltato.thinkwarecloud.cn.fragment.MainMenuLiveFrag;
import com.jaltato.thinkwarecloud.cn.fragment.ManageAccountFrag;
import com.jaltato.thinkwarecloud.cn.fragment.MapSettingFrag;
import com.jaltato.thinkwarecloud.cn.fragment.TitleBarFrag;
import com.jaltato.thinkwarecloud.cn.fragment.WebSettingFragment;
import com.jaltato.thinkwarecloud.cn.model.function.ModelFunction;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.AccountGetEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.EntryBase;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.LocationTermsAgreeInfoEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.PushFirmwareEntry;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.AccountGetWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.AccountLangSetWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.BlackboxListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.LocationTermsAgreeInfoWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.PushAlramSetWorker;
import com.jaltato.thinkwarecloud.cn.player.vlc.VlcPlayer;
import com.jaltato.thinkwarecloud.cn.util.JsonUtil;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own bottom-menu clicks and for server list results; the back-stack and
 * dialog-cancel callbacks it also takes have empty bodies.
 */
public class MainActivity
        extends BaseActivity
        implements View.OnClickListener, IContentListListener, FragmentManager.OnBackStackChangedListener,
        DialogInterface.OnCancelListener {
    /**
     * Request codes for openActivity; onActivityResult branches on LIVE,
     * EXTERNAL_PLAYER_CONNECTED, NOTIFICATION and LOGIN.
     */
    public static final int REQUEST_CODE_LIVE = 100;
    public static final int REQUEST_EXTERNAL_PLAYER_CONNECTED = 101;
    public static final int REQUEST_EXTERNAL_PLAYER_NOT_CONNECTED = 102;
    public static final int REQUEST_CODE_NOTIFICATION = 103;
    public static final int REQUEST_CODE_LOGIN = 104;

    private static final String TAG = "MainActivity";

    /**
     * Tab indices double as positions in menuLayouts, so onClick and setMenuButtonStatus use them
     * directly as array indexes.
     */
    private static final int TAB_RECORD_LIST = 0;
    private static final int TAB_LIVE = 1;
    private static final int TAB_SETTING = 2;

    /**
     * The single container that both switchToFragment and stackFragment replace, and that
     * getTopFragment reads back.
     */
    private static final int FRAG_MAIN_ID = R.id.frag_main;

    private static final int DEFAULT_MENU_INDEX = TAB_LIVE;

    /**
     * slideUp posts MSG_HIDE_BOTTOM_MENU after this delay; the connected, client-connected and
     * back-key paths remove that pending message before sliding the menu down themselves.
     */
    private static final int SLIDE_UP_DELAY_MS            = 5000; // msec
    private static final int SHORT_DELAY_MS = 2000;
    private static final int SLIDE_MENU_DEFAULT_DP        = 65;

    /**
     * Message codes sent to mHandler by onBackPressed, onResume, slideUp and the full-progress
     * helpers.
     */
    private static final int MSG_BACK_PRESSED = 2;

    private static final int MSG_SHOW_FAST_CONNECTION = 5;

    private static final int MSG_HIDE_BOTTOM_MENU = 6;

    /**
     * Posted by showFullProgress and hideFullProgress instead of touching a dialog directly.
     */
    private static final int MSG_SHOW_FULL_PROGRESS = 20;
    private static final int MSG_HIDE_FULL_PROGRESS = 21;

    public static String HOTSPOT_CONF_VIEWPAGER = "hotspot_conf";

    public static String INTENT_VIEWPAGER_KEY = "key";

    private TitleBarFrag titleBarFrag;

    private RelativeLayout mainAreaLayout;

    private LinearLayout bottomMenuLayout;

    private ImageView settingImage;

    private ImageView liveImage;

    /**
     * Filled from a notification result (code 100) and read by onResume to stack a CarLocationFrag
     * for that device.
     */
    private String blackboxUuid;

    /**
     * Screen to open on the next onResume; onActivityResult and ActionReceiver set it, onResume
     * acts on it and then sets it to 0, which matches none of the STATE_ values below.
     */
    private int                pendingState;
    private static final int STATE_CAR_LOCATION           = 10;
    private static final int STATE_FIRMWARE_DOWNLOAD      = 11;
    private static final int STATE_MAP_SETTING            = 12;
    private static final int STATE_MANAGE_ACCOUNT         = 13;
    private static final int STATE_WITHDRAWAL             = 14;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private MainActivity.ActionReceiver actionReceiver;

    private DatabaseManager databaseManager;

    /**
     * Assigned in onCreate; holds the session id, preferences and popup-disable flags read across
     * this class.
     */
    RuntimeEnv runtimeEnv;

    private String pendingString;

    RelativeLayout emptyBackgroundLayout;

    RelativeLayout connectionMenuLayout;

    private ImageView helpButton;
    private ImageView exitButton;

    private LinearLayout fastWifiLayout;
    private LinearLayout fastHotspotLayout;

    /**
     * Ids handed to MachLinkFragment.createFragment by selectTab; they differ from the TAB_
     * indices, e.g. TAB_LIVE (1) maps to 19.
     */
    private static final int FRAGMENT_RECORD_LIST = 18;
    private static final int FRAGMENT_LIVE        = 19;
    private static final int FRAGMENT_SETTING     = 20;

    /**
     * Filled in initViews in TAB_ order: record list, live, setting.
     */
    private LinearLayout[] menuLayouts = new LinearLayout[3];

    /**
     * Starts at -1 so the first selectTab call never matches and always switches.
     */
    private int currentTab = -1;

    /**
     * Overwritten in onCreate with the width stored in runtimeEnv.
     */
    private int slideMenuWidth = 500;

    private int slideDistance = 150;

    private boolean swipeEnabled = true;

    private boolean fragmentSwitched = false;

    /**
     * Replaces the main container with the tab's fragment unless that tab is already current and
     * force is false; force rebuilds the same tab, as onNewIntent and the map-setting and
     * withdrawal resumes need. An index outside the three tabs returns without switching.
     */
    void selectTab(int tabIndex, boolean force) {
        if (!force && (currentTab == tabIndex)) {
            return;
        }

        // Recorded before the range check, so an out-of-range index such as the -1 from onClick
        // still overwrites currentTab.
        currentTab = tabIndex;

        int fragId;
        switch (tabIndex) {
            case TAB_RECORD_LIST:
                fragId = FRAGMENT_RECORD_LIST;
                break;
            case TAB_LIVE:
                fragId = FRAGMENT_LIVE;
                break;
            case TAB_SETTING:
                fragId = FRAGMENT_SETTING;
                break;
            default:
                return;
        }

        switchToFragment(fragId);
    }

    /**
     * While true, onBackPressed skips the fragment back stack and goes to the connection-menu or
     * MSG_BACK_PRESSED path.
     */
    boolean backPressLocked = false;

    private boolean resumeLocked = false;
    /**
     * Once set by the back key, later back presses no longer start another slideDown of a visible
     * connection menu.
     */
    private boolean bottomHideRequested = false;
    /**
     * While true, showFullProgress posts nothing.
     */
    private boolean fullProgressHidden = false;

    /**
     * trimDatabase trims only once the stored record count reaches this value.
     */
    private final int popupMaxSize = 50;

    /**
     * Set by the firmware-update broadcast; onResume runs checkFirmwareVersion once while
     * connected or client-connected and clears it, and showFirmwareUpdatePopup clears it too after
     * handling a connected device.
     */
    private boolean firmwareCheckPending = false;

    /**
     * Read when a PushAlramSetWorker reply succeeds and copied into the driving-shock, firmware
     * and geofence preferences.
     */
    boolean pushAlramEnabled = false;

    /**
     * Non-null means a popup dialog is up: the password, significant and push popups return early,
     * and onResume drains the queue only while it is null.
     */
    MessageDialog messageDialog = null;

    /**
     * Bundles keyed "message" holding TYPE_ codes; index 0 is the next popup, and enqueuePopup
     * keeps each code at most once.
     */
    ArrayList<Bundle> popupQueue = new ArrayList<>();

    private ArrayList<LocationTermsAgreeInfoEntry> locationTermsInfo = null;

    /**
     * One listener object shared by the help, exit, fast-Wi-Fi and fast-hotspot views.
     */
    View.OnClickListener clickListener = new ConnectionMenuClickListener(this);

    /**
     * Receives the MSG_ codes and is also passed to RequestHelper.requestSgw for every server call
     * made here.
     */
    Handler mHandler = new MainHandler(this);


    /**
     * Raises the full-screen progress first, then asks AmbaConnection to refresh Wi-Fi info, with
     * the caller's callback wrapped in a HideProgressResultListener that receives the result.
     */
    void updateWifiInfo(AmbaResultListener callback) {
        showFullProgress();
        AmbaConnection.getInstance().updateWifiInfo(new HideProgressResultListener(this, callback));
    }


    /**
     * Appends only; callers must call showNextPopup themselves, which the device-registration
     * broadcast does not, so that entry waits for onResume or the next showNextPopup.
     */
    void enqueuePopup(String messageType){

        Logger.d(TAG,"addPopupQueue() : message = "+messageType);

        Bundle bundle = new Bundle();
        bundle.putString("message", messageType);

        boolean exist = false;

        // Linear scan with null-safe TextUtils.equals; two accept-terms broadcasts before the
        // first is shown leave a single "07" entry.
        for(int i=0; i<popupQueue.size(); i++){
            Bundle oldBundle = popupQueue.get(i);
            String message = oldBundle.getString("message");
            if(TextUtils.equals(message, messageType)){
                exist = true;
                break;
            }
        }

        if(!exist){
            popupQueue.add(bundle);
            Logger.d(TAG,"addPopupQueue() : Current Size = "+popupQueue.size());
        }else{
            Logger.d(TAG,"addPopupQueue() : already exist = "+messageType);
        }
    }

    /**
     * Opens VlcPlayer on a remote URL, marked by the remoteParamCheck extra.
     */
    private void openVideoPlayer(String url, String title){

        Intent i = new Intent(MainActivity.this, VlcPlayer.class);
        i.putExtra("videoPath", url);
        i.putExtra("videoName", title);
        i.putExtra("remoteParamCheck", true);

        // Case-sensitive substring test: a title containing "MOT" gets the low-frame-rate extra,
        // one containing only "mot" does not.
        if(title.contains("PAK") || title.contains("MOT") || title.contains("TIM")){
            i.putExtra("low_frame_rate", "low");
        }

        startActivity(i);
    }

    /**
     * Walks from the last index down to 49, passing each row's _id with request 600, so indices 0
     * to 48 stay; with 52 rows it makes three calls, for 51, 50 and 49.
     */
    private void trimOldRecords(ArrayList<HashMap<String,String>> oldRecords) {
        for (int i = oldRecords.size() - 1; i > 48; i--) {
            databaseManager.requestDataBase(600, oldRecords.get(i).get("_id"));
        }
    }

    /**
     * Fetches the stored rows with request 500 and trims only at 50 or more, so exactly 50 rows
     * lose just index 49.
     */
    final void trimDatabase() {
        ArrayList<HashMap<String, String>> returnData = databaseManager.requestDataBase(500, null);
        if (returnData != null && returnData.size() >= popupMaxSize) {
            trimOldRecords(returnData);
        }
    }

    /**
     * Builds one firmware notification row and stores it with request 301: type "00", the blackbox
     * name as both title and model, the localized firmware title as message, and is_new "Y".
     */
    final void sendFirmwareNotification(String blackbox, String firmware) {
        EntryBase entry = new PushFirmwareEntry();

        entry.setValue("type", "00");
        entry.setValue("title", blackbox);
        entry.setValue("message", getString(R.string.notification_firmware_title));
        // A 14-digit timestamp in the device's default time zone, formatted without an explicit
        // locale.
        entry.setValue("dateTime", new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime()));
        entry.setValue("blackbox_model", blackbox);
        entry.setValue("firmware_version", firmware);
        entry.setValue("is_new", "Y");

        databaseManager.requestDataBase(301, entry);
    }

    /**
     * Two modes: with an empty fileName it scans the model's folder for a matching zip, otherwise
     * it checks for that file's base name inside the model's folder; a missing save directory
     * returns false in both.
     */
    final boolean isFirmwareFileExists(String fileName) {
        Enum<?> model = ambaConnection.getModelId();
        String path = AmbaFile.getLocalSaveDirectory();
        File dir = new File(path);
        if (!dir.exists()) {
            Logger.d(TAG, "isExistFile() : not exist dir");
            return false;
        }

        if (TextUtils.isEmpty(fileName)) {
            // The save path and the model enum's text are joined with no separator added, so the
            // folder name is exactly that concatenation.
            dir = new File(path + model);
            if (!dir.exists()) {
                Logger.d(TAG, "isExistFile() : not exist dir");
                return false;
            }

            File[] files = dir.listFiles();

            // For each name containing ".zip", takes the two characters that start five before
            // ".zip"; for "fw_1.01.00.zip", ".zip" sits at 10, so chars 5 and 6 give "01" and the
            // method returns true.
            for (int i = 0; i < files.length; ++i) {
                String name = files[i].getName();
                if (name.contains(".zip")) {
                    int index = name.indexOf(".zip");
                    String subStr = name.substring(index);
                    index = index - 5;
                    subStr = name.substring(index, index + 2);
                    if (TextUtils.equals(subStr, "01"))
                        return true;
                }
            }

            return false;
        } else {
            File firmwareFile = new File(fileName);
            File firmwareDir = null;
            // Only the base name is used, and it must contain the model text in lower case, or
            // firmwareDir stays null and the method returns false.
            if (firmwareFile.getName().contains(model.toString().toLowerCase()))
                firmwareDir = new File(path + model);
            if (firmwareDir == null || !firmwareDir.exists()) {
                Logger.d(TAG, "isExistFile() : not exist dir");
                return false;
            }

            File target = new File(firmwareDir + "/" + firmwareFile.getName());
            if (target.exists())
                return true;
            else {
                Logger.d(TAG, "isExistFile() : not exist dir");
                return false;
            }
        }

    }


    /**
     * Returns the installed versionName, or "" when the package lookup fails; only versionName is
     * read from the result.
     */
    private String getAppVersionName() {
        String appVersion = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersion;
    }

    /**
     * Sends "account.notification.set" with body {"pushRegId": id, "os": "A"}; the URL comes from
     * a string template filled with the server address.
     */
    private void requestPushRegistration(String pushId) {
        String requestUrl = String.format(getResources().getString(R.string.request_account_notification_set),
                RequestHelper.getServerUrl());

        Map<String, String> bodyMap = new HashMap<>();
        try {
            bodyMap.put("pushRegId", pushId);
            bodyMap.put("os", "A");
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestHelper.requestSgw("account.notification.set",
                requestUrl, JsonUtil.mapToJsonString(bodyMap), this, null, mHandler);
    }

    /**
     * Returns without sending when the connected model doesn't support cloud functions; a reply
     * arrives in onListCompleted as a LocationTermsAgreeInfoWorker.
     */
    private void requestLocationTerms(String uuid, String phoneId) {
        if(!Util.isSupportCloudFunctionModel(this,runtimeEnv.getModelId()))
            return;

        String requestUrl = String.format(getResources().getString(R.string.request_agree_info_location_terms),
                RequestHelper.getServerUrl());

        Map<String, String> bodyMap = new HashMap<>();
        try {
            bodyMap.put("uuid", uuid);
            // The phone id is passed through clippingText before being sent.
            bodyMap.put("phoneId", com.jaltato.thinkwarecloud.cn.util.Util.clippingText(phoneId));
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestHelper.requestSgw("location.getlocagreeinfo",
                requestUrl, JsonUtil.mapToJsonString(bodyMap), this, null, mHandler);
    }

    /**
     * Returns the stored registration id only when it is non-empty and was saved under the current
     * app version name; after an app update the version differs and "" is returned.
     */
    private String getValidGcmRegId() {
        String regId = runtimeEnv.getGCMRegId();

        if (TextUtils.isEmpty(regId)) {
            return "";
        }

        String appVersion = runtimeEnv.getGCMRegAppVersion();
        if (!TextUtils.equals(appVersion, getAppVersionName())) {
            return "";
        }

        return regId;
    }

    /**
     * Initialize views
     */
    private void initViews() {
        mainAreaLayout = (RelativeLayout) findViewById(R.id.main_area);

        bottomMenuLayout = (LinearLayout) findViewById(R.id.bottom_menu);
        // Keeps the bottom menu drawn over the main area whose fragments replace each other
        // underneath.
        bottomMenuLayout.bringToFront();

        settingImage = (ImageView) findViewById(R.id.main_layout_menu_button_setting_image);
        liveImage = (ImageView) findViewById(R.id.main_layout_menu_button_live_image);

        titleBarFrag = (TitleBarFrag) getSupportFragmentManager().findFragmentById(R.id.frag_titlebar);
        // Title bar starts with MENU in the first slot and the other two hidden.
        titleBarFrag.setButtons(TitleBarFrag.ButtonType.MENU, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);

        // Order must match TAB_RECORD_LIST, TAB_LIVE, TAB_SETTING, since both onClick and
        // setMenuButtonStatus index this array by those constants.
        menuLayouts[0] = (LinearLayout) findViewById(R.id.main_layout_menu_button_record_list);
        menuLayouts[1] = (LinearLayout) findViewById(R.id.main_layout_menu_button_live);
        menuLayouts[2] = (LinearLayout) findViewById(R.id.main_layout_menu_button_setting);

        for (LinearLayout menuLayout : menuLayouts) {
            menuLayout.setOnClickListener(this);
        }
        // Live and setting start disabled; onAmbaStateChanged and onResume enable them according
        // to connection state.
        menuLayouts[1].setEnabled(false);
        menuLayouts[2].setEnabled(false);

        emptyBackgroundLayout = (RelativeLayout) findViewById(R.id.bottom_connection_empty_background);
        connectionMenuLayout = (RelativeLayout) findViewById(R.id.bottom_connection_menu_layout);
        // Hidden until slideUp shows it; being clickable, it takes touches itself instead of
        // passing them to the views beneath.
        connectionMenuLayout.setVisibility(View.INVISIBLE);
        connectionMenuLayout.setClickable(true);
        helpButton = (ImageView) findViewById(R.id.btn_help);
        exitButton = (ImageView) findViewById(R.id.btn_exit);

        fastWifiLayout = (LinearLayout) findViewById(R.id.bottom_fast_wifi_connection);
        fastHotspotLayout = (LinearLayout) findViewById(R.id.bottom_fast_hotspot_connection);

        helpButton.setOnClickListener(clickListener);
        exitButton.setOnClickListener(clickListener);

        fastWifiLayout.setOnClickListener(clickListener);
        fastHotspotLayout.setOnClickListener(clickListener);

        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView().getRootView();
        // Runs last so the typeface reaches every view found above.
        applyTypefaceRecursive(rootView);
    }

    /**
     * Sends "account.get" with no body; the reply is an AccountGetWorker in onListCompleted.
     */
    private void requestAccountGet() {
        String requestUrl = String.format(getResources().getString(R.string.request_account_get),
                RequestHelper.getServerUrl());
        RequestHelper.requestSgw("account.get",
                requestUrl, null, this, null, mHandler);
    }

    private void requestBlackboxList() {
        String requestUrl = String.format(getResources().getString(R.string.request_blackbox_list),
                RequestHelper.getServerUrl());
        RequestHelper.requestSgw("blackbox.list",
                requestUrl, null, this, null, mHandler);
    }

    /**
     * Connected devices ask FirmwareManager for the newest version of their model, and
     * FirmwareUpdateCheckTask gets the answer along with a copy of the settings; client-connected
     * devices compare against the version stored locally; any other state does nothing.
     */
    final void checkFirmwareVersion() {
        Enums.AmbaConnectionState connState = ambaConnection.getConnectionState();

        // Built on the calling thread, so it is that thread's looper that FirmwareManager's reply
        // is handed to.
        Handler handler = new Handler();
        if (connState.equals(Enums.AmbaConnectionState.Connected)) {
            Logger.d(TAG, "requestFirmwareVersion() : current Connection state is " + connState);

            FirmwareManager fwManager = FirmwareManager.getInstance();
            AmbaSetting setting = ambaConnection.getSetting().getCopy();

            fwManager.requestRecentVersion(handler, ambaConnection.getModelId(), new FirmwareUpdateCheckTask(MainActivity.this, fwManager, setting));
        } else if (connState.equals(Enums.AmbaConnectionState.ClientConnected)) {
            AmbaSetting ambaSetting = ambaConnection.getSetting().getCopy();

            String version = ambaSetting.get_version();
            // Strips every "v", so "v1.00.02" becomes "1.00.02" before splitting.
            if (version.contains("v")) {
                version = version.replace("v", "");
            }

            String modelName = ambaConnection.getModelId().toString();
            DatabaseManager databaseManager = DatabaseManager.getSingleton(MainActivity.this);
            // Query 501 filters on the model's name by building the clause as a quoted string.
            ArrayList<HashMap<String, String>> returnData = databaseManager.requestDataBase(501, "name == '" + modelName + "'");

            if (returnData != null && !returnData.isEmpty()) {
                String dbversion = "";
                // With several rows, only the last row's version is kept.
                for (int i = 0; i < returnData.size(); i++) {
                    HashMap<String, String> data = returnData.get(i);
                    dbversion = data.get("version");
                }
                // Compares only the second dotted field: "1.00.02" against stored "1.01.05" gives
                // "00" and "01" and queues the firmware popup; a true notification_firmware
                // preference queues it whatever the versions are.
                String[] connVer = version.split("\\.");
                String[] dbVer = dbversion.split("\\.");

                if (TextUtils.equals(connVer[1], "00") && TextUtils.equals(dbVer[1], "01") || (runtimeEnv.getBooleanPref("notification_firmware"))) {
                    enqueuePopup(TYPE_FIRMWARE);
                    showNextPopup();
                }
            } else {
                // No stored version for this model, so it falls back to refreshing Wi-Fi info and
                // lets MainPasswordCheckListener handle the result.
                updateWifiInfo(new MainPasswordCheckListener(this));
            }
        }

    }

    /**
     * Sends "account.lang.set" with the current language and country code; its reply is only
     * checked for a result code.
     */
    private void requestAppLanguage() {
        String requestUrl = String.format(getResources().getString(R.string.request_app_lang),
                RequestHelper.getServerUrl());

        Map<String, String> bodyMap = new HashMap<>();
        try {
            bodyMap.put("lang", Util.getLanguage());
            bodyMap.put("country", com.jaltato.thinkwarecloud.cn.util.Util.getCountryCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestHelper.requestSgw("account.lang.set",
                requestUrl, JsonUtil.mapToJsonString(bodyMap), this, null, mHandler);
    }



    /**
     * Runs only for a connected or client-connected device; each stored row for the model is
     * compared with Util.compareToFirmwareVersion, and a true result opens the upgrade prompt
     * while false refreshes Wi-Fi info for a password check.
     */
    private void showFirmwareUpdatePopup(){

        Enums.AmbaConnectionState connState = ambaConnection.getConnectionState();
        AmbaSetting fwSetting;
        if(connState.equals(Enums.AmbaConnectionState.Connected) ||
                connState.equals(Enums.AmbaConnectionState.ClientConnected)){

            fwSetting = ambaConnection.getSetting().getCopy();
            Logger.d("FirmwareUpdate","Connected");

            String modelName = ambaConnection.getModelId().toString();
            DatabaseManager databaseManager = DatabaseManager.getSingleton(MainActivity.this);

            ArrayList<HashMap<String,String>> returnData = databaseManager.requestDataBase(501, "name == '"+modelName+"'");

            if(returnData != null && !returnData.isEmpty()){
                Logger.d("FirmwareUpdate","DB size = "+returnData.size());

                // Each row acts on its own, so two stored rows can trigger two actions.
                for (int i = 0; i < returnData.size(); ++i) {
                    HashMap<String, String> data = returnData.get(i);

                    String dbver = data.get("version");

                    String versionStr = fwSetting.get_version();

                    Logger.d("FirmwareUpdate","dbversion = "+dbver + "\nConnection Version = "+versionStr);

                    if (versionStr.contains("v")) {
                        versionStr = versionStr.replace("v", "");
                    }

                    boolean updateStauts = Util.compareToFirmwareVersion(versionStr,dbver);

                    if(updateStauts) {
                        Logger.d("FirmwareUpdate","askUpgrade");
                        FirmwareManager.getInstance().askUpgrade(this, false, new RetryWifiPasswordClickListener(this));
                    }else {
                        updateWifiInfo(new WifiPasswordCheckListener(this));
                    }
                }
            }else{
                Logger.d("FirmwareUpdate","DB == null");

                // With no stored version, Wi-Fi info is refreshed, the head is dropped and the
                // method returns before firmwareCheckPending is cleared.
                updateWifiInfo(new MainWifiPasswordStatusListener(this));

                if(!popupQueue.isEmpty()) popupQueue.remove(0);

                return;
            }
        }

        // Also reached when the device is not connected, so the firmware entry is dropped without
        // any popup.
        if(!popupQueue.isEmpty()) popupQueue.remove(0);

        firmwareCheckPending = false;
    }

    /**
     * Shows a single-button request to change the Wi-Fi password, handled by
     * WifiSettingDialogListener.
     */
    private void showPasswordChangePopup(){

        // Both early returns leave the entry at the queue head, so the next showNextPopup or
        // onResume tries it again.
        if(messageDialog != null) return;

        if(ambaConnection.getConnectionState().equals(Enums.AmbaConnectionState.NotConnected)){
            return;
        }

        messageDialog = new MessageDialog(MainActivity.this);
        messageDialog.setTitle(R.string.str_request_change_of_password_title);
        messageDialog.setMainText(R.string.str_request_change_of_password_1);
        messageDialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_confirm);
        messageDialog.getButton(DialogBase.ButtonIndex.BUTTON_2).setVisibility(View.GONE);
        messageDialog.setListener(new WifiSettingDialogListener(this));
        messageDialog.show();

        if(!popupQueue.isEmpty()) popupQueue.remove(0);
    }

    /**
     * Two-button notice with cancel and confirm; SignificantDialogListener handles the choice.
     */
    private void showSignificantPopup(){

        if(messageDialog != null) return;
        messageDialog = new MessageDialog(this);
        messageDialog.setTitle(R.string.menu_notification);
        messageDialog.setMainText(R.string.str_siginificant_dailog_popup_1);
        messageDialog.setSubCenterText(R.string.str_siginificant_dialog_popup_2);
        messageDialog.setBottomText(R.string.str_siginificant_dialog_popup_3);
        messageDialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1,R.string.btn_cancel);
        messageDialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2,R.string.btn_confirm);
        messageDialog.setListener(new SignificantDialogListener(this));
        messageDialog.show();

        if(!popupQueue.isEmpty()) popupQueue.remove(0);
    }

    /**
     * Codes stored under "message" in popupQueue bundles and dispatched by showNextPopup.
     */
    private static final String TYPE_RESTRICTION = "01";
    private static final String TYPE_PASSWORD = "02";
    private static final String TYPE_FIRMWARE = "03";
    private static final String TYPE_SIGNIFICANT = "04";
    private static final String TYPE_PUSH = "05";
    private static final String TYPE_DEVICE_REGI = "06";
    private static final String TYPE_SMART_CONNECT ="07";

    /**
     * Peeks at the queue head and hands it to the matching popup; removing the entry is left to
     * each branch, so a branch that declines keeps it queued.
     */
    final void showNextPopup() {

        if(popupQueue.isEmpty()) return;

        Bundle bundle = popupQueue.get(0);
        String message = bundle.getString("message");

        switch (message) {
            case TYPE_RESTRICTION:
                showRestrictionPopup();
                break;

            case TYPE_PASSWORD:
                showPasswordChangePopup();
                break;

            case TYPE_FIRMWARE:
                showFirmwareUpdatePopup();
                break;

            case TYPE_SIGNIFICANT:
                showSignificantPopup();
                break;

            case TYPE_PUSH:
                showPushNotificationDialog();
                break;

            case TYPE_DEVICE_REGI:
                // Opens the registration-complete screen with the connected model's name and drops
                // the entry straight away.
                Intent devReg = new Intent(MainActivity.this, BlackboxRegiCompleteActivity.class);
                devReg.putExtra("device_name", AmbaConnection.getInstance().getModelId().toString());
                startActivity(devReg);

                if(!popupQueue.isEmpty()) popupQueue.remove(0);
                break;

            case TYPE_SMART_CONNECT:

                ModelFunction modelFunction = ModelFunction.get();

                // Only a connected device whose model supports the communication type sends the
                // location-terms request; otherwise the entry stays at the head for a later call.
                if(ambaConnection.getConnectionState() == Enums.AmbaConnectionState.Connected &&
                        modelFunction.supportsCommunicationtype()){

                    requestLocationTerms(runtimeEnv.getUUID(), runtimeEnv.getDeviceUUID());
                    if(!popupQueue.isEmpty()) popupQueue.remove(0);
                }

                break;

            default:
                break;
        }

    }

    public void applyTypefaceRecursive(ViewGroup root) {
        Util.applyTypefaceRecursive(root, runtimeEnv.getTypeface());
    }

    public TitleBarFrag getTitlebar() {
        return this.titleBarFrag;
    }

    /**
     * Returns null when the container is empty or holds a fragment that isn't a MachLinkFragment,
     * because the failed cast is caught.
     */
    public MachLinkFragment getTopFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        MachLinkFragment fragment;

        try {
            fragment = (MachLinkFragment) fragmentManager.findFragmentById(FRAG_MAIN_ID);
        } catch (Exception e) {
            fragment = null;
        }

        return fragment;
    }

    /**
     * Despite the name, returns whether a visible WebSettingFragment took the back press: the
     * first one found visible gets onWebSettingBackPressed and the method returns true.
     */
    public boolean getVisibleFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        for (Fragment fragment : fragments) {
            // Stops scanning at the first null entry in the fragment list.
            if (fragment == null || fragment.getClass() == null) {
                break;
            }

            Logger.d("JROH", " " + fragment.getClass().getSimpleName());

            // Matches on simple class name, so only a class literally named WebSettingFragment
            // counts.
            if (fragment.getClass().getSimpleName().equals(WebSettingFragment.class.getSimpleName())) {
                if (fragment.isVisible()) {
                    WebSettingFragment webFragment = (WebSettingFragment) getSupportFragmentManager().findFragmentById(fragment.getId());
                    webFragment.onWebSettingBackPressed();

                    return true;
                }
            }
        }

        return false;
    }

    public void hideFullProgress() {
        mHandler.sendEmptyMessage(MSG_HIDE_FULL_PROGRESS);
    }

    /**
     * Runs before onResume, so the pendingState values set here are opened by the onResume that
     * follows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.v(TAG, "onActivityResult: reqCode=" + requestCode + " result=" + resultCode);

        if (requestCode == REQUEST_CODE_LIVE) {
            Logger.v(TAG, "Result from Live: " + resultCode);
        }

        // Returns before the call to super for this request code.
        if (requestCode == REQUEST_EXTERNAL_PLAYER_CONNECTED) {
            AmbaConnection.getInstance().getConnectionState();
            return;
        }

        if (requestCode == REQUEST_CODE_NOTIFICATION) {
            // Result 100 queues the car-location screen for the returned blackbox, 101 the
            // firmware download screen; 102 opens its screens right away.
            if (resultCode == 100) {
                if (data != null) {
                    blackboxUuid = data.getStringExtra("blackbox_uuid");
                }

                pendingState = STATE_CAR_LOCATION;

            } else if (resultCode == 101) {
                pendingState = STATE_FIRMWARE_DOWNLOAD;
            } else if (resultCode == 102) {
                if (data != null) {
                    String uuid = data.getStringExtra("uuid");
                    String nickname = data.getStringExtra("nickname");
                    String fileName = data.getStringExtra("videoName");

                    // The live tab is selected first, then MapSettingFrag and DrivingShocksFrag
                    // are stacked, so back from the shock list returns to map settings.
                    setMenuButtonStatus(TAB_LIVE);
                    selectTab(TAB_LIVE, false);

                    MapSettingFrag mapSettingFrag = new MapSettingFrag();
                    Bundle bundle = new Bundle();
                    bundle.putString("uuid", uuid);
                    bundle.putString("nickname", nickname);
                    mapSettingFrag.setArguments(bundle);
                    stackFragment(mapSettingFrag);

                    Bundle drivingBundle = new Bundle();
                    drivingBundle.putString("uuid", uuid);
                    drivingBundle.putString("fileName", fileName);
                    DrivingShocksFrag drvShocksFrag = new DrivingShocksFrag();
                    drvShocksFrag.setArguments(drivingBundle);
                    drvShocksFrag.setType(AmbaFile.Type.DrivingShock);

                    stackFragment(drvShocksFrag);
                }
            }
        } else if (requestCode == REQUEST_CODE_LOGIN) {
            // A successful login (100) reopens the live tab on the next resume.
            if (resultCode == 100) {
                pendingState = STATE_MAP_SETTING;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called when the dashcam connection changes; moves to the record list unless the live
     * fragment is on top, and sets which tabs are enabled for the new state.
     */
    @Override
    public void onAmbaStateChanged() {
        Enums.AmbaConnectionState connState = ambaConnection.getConnectionState();
        Logger.d(TAG, "onAmbaStateChanged() = " + connState.toString());

        if (connState == Enums.AmbaConnectionState.NotConnected) {

            // On the settings tab, a disconnect rebuilds the settings fragment and returns,
            // leaving the tab enable states as they were.
            if (currentTab == TAB_SETTING) {
                switchToFragment(FRAGMENT_SETTING);
                setMenuButtonStatus(TAB_SETTING);

                return;
            }

            selectTab(TAB_RECORD_LIST, false);
            setMenuButtonStatus(TAB_RECORD_LIST);

            this.menuLayouts[1].setEnabled(true);    // live
            this.menuLayouts[2].setEnabled(true);    // setting
        } else {
            if (connState == Enums.AmbaConnectionState.Connected) {
                MachLinkFragment fragment = getTopFragment();

                // The record list is forced only when the live menu fragment isn't the one
                // showing.
                if (fragment == null || !(fragment instanceof MainMenuLiveFrag)) {
                    selectTab(TAB_RECORD_LIST, false);
                    setMenuButtonStatus(TAB_RECORD_LIST);
                }

                String localId = String.valueOf(ambaConnection.getSetting().getCopy().get_local_id());

                // Live is disabled only when local id is "45" and the model text also equals the
                // second string; either one alone leaves it enabled.
                this.menuLayouts[1].setEnabled(!TextUtils.equals("45", localId) || !TextUtils.equals("Q800PRO", ambaConnection.getModelId().toString()));  // live
                this.menuLayouts[2].setEnabled(true);


                // Cancels the pending auto-hide before sliding the menu away, so the handler does
                // not hide it a second time.
                if(connectionMenuLayout.getVisibility() == View.VISIBLE){
                    mHandler.removeMessages(MSG_HIDE_BOTTOM_MENU);
                    slideDown(connectionMenuLayout);
                }
            } else if (connState == Enums.AmbaConnectionState.ClientConnected) {

                MachLinkFragment fragment = getTopFragment();

                if (fragment == null || !(fragment instanceof MainMenuLiveFrag)) {
                    selectTab(TAB_RECORD_LIST, false);
                    setMenuButtonStatus(TAB_RECORD_LIST);
                }
                // A client connection checks firmware at once, and live and setting stay disabled
                // while it lasts.
                checkFirmwareVersion();

                this.menuLayouts[1].setEnabled(false);
                this.menuLayouts[2].setEnabled(false);   // setting

                if(connectionMenuLayout.getVisibility() == View.VISIBLE){
                    mHandler.removeMessages(MSG_HIDE_BOTTOM_MENU);
                    slideDown(connectionMenuLayout);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Logger.d(TAG, "onBackPressed()");

        // With nothing on the back stack or back locked, the key first hides a visible connection
        // menu, and only otherwise sends MSG_BACK_PRESSED.
        if (backPressLocked || getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            if (connectionMenuLayout.getVisibility() == View.VISIBLE) {

                if (!bottomHideRequested) {
                    bottomHideRequested = true;
                    mHandler.removeMessages(MSG_HIDE_BOTTOM_MENU);
                    slideDown(connectionMenuLayout);
                }
            } else {
                mHandler.sendEmptyMessage(MSG_BACK_PRESSED);
            }
        } else {
            // With a back stack, a visible WebSettingFragment gets the key first; otherwise the
            // default pops the stack.
            if (getVisibleFragment()) {
                Logger.d(TAG, "is fragment WebSettingFragment");
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onBackStackChanged() {
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }


    /**
     * Maps the tapped layout to its tab; any other view yields -1, which clears every selection
     * and sets currentTab to -1 without switching.
     */
    @Override
    public void onClick(View view) {
        int menuIndex = -1;

        if (view == this.menuLayouts[TAB_LIVE]) {
            menuIndex = TAB_LIVE;
        } else if (view == this.menuLayouts[TAB_RECORD_LIST]) {
            menuIndex = TAB_RECORD_LIST;
        } else if (view == this.menuLayouts[TAB_SETTING]) {
            menuIndex = TAB_SETTING;
        }
        setMenuButtonStatus(menuIndex);
        selectTab(menuIndex, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.d(TAG, "onCreate()");

        // Map SDK and push service are set up before any layout is inflated.
        SDKInitializer.initialize(getApplicationContext());

        BaiduPushManager.getInstance(getApplicationContext()).initWithApiKey();

        ambaConnection = AmbaConnection.getInstance();
        // Must come before setContentView, as Android requires window features to be requested
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // get IntentFilter
        IntentFilter intentFilter = new IntentFilter();
        actionReceiver = new MainActivity.ActionReceiver();


        intentFilter.addAction("com.main.broadcast.PUSH_DIALOG");
        intentFilter.addAction("com.jaltato.thinkwarecloud.ACTION_MOVE_MENU");

        intentFilter.addAction("com.jaltato.thinkwarecloud.ACTION_PUSH");
        intentFilter.addAction("com.jaltato.thinkwarecloud.ACTION_FIRMWARE_UPDATE");
        intentFilter.addAction("com.jaltato.thinkwarecloud.ACTION_MAPFRAGMEN_UPDATE");
        intentFilter.addAction("com.jaltato.thinkwarecloud.ACTION_DEVICE_REGI");
        intentFilter.addAction("com.jaltato.thinkwarecloud.ACTION_ACCEPT_TERMS");
        intentFilter.addAction("com.jaltato.thinkwarecloud.ACTION_WITHDRAWAL");

        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, intentFilter);
        }

        databaseManager = DatabaseManager.getSingleton(MainActivity.this);

        IntentFilter networkIntentFilter = new IntentFilter();
        networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        try{
            // A NullPointerException here finishes the activity.
            runtimeEnv = RuntimeEnv.getInstance(this);
            slideMenuWidth = runtimeEnv.getSlideMenuWidth();
            runtimeEnv.setPopupDisable(RuntimeEnv.DisabledPopup.FAST_CONNECTION, false);
        }catch (NullPointerException e){
            finish();
        }

        Enums.AmbaConnectionState ambaState = ambaConnection.getConnectionState();
        if( (ambaState.equals(Enums.AmbaConnectionState.Connected) ||
                ambaState.equals(Enums.AmbaConnectionState.NotConnected)) &&
                !com.jaltato.thinkwarecloud.cn.util.Util.isMobileConnected()){
            com.jaltato.thinkwarecloud.cn.util.Util.isWifiConnected();
        }

        initViews();

        // Every launch starts on the record list, whatever the connection state.
        selectTab(TAB_RECORD_LIST, false);
        setMenuButtonStatus(TAB_RECORD_LIST);

        final Intent intent = getIntent();
        String callMode = intent.getStringExtra("call");

        // The ADAS/recording warning is shown first unless disabled; only when it is disabled does
        // a connected device get its firmware checked here.
        if (!runtimeEnv.isPopupDisabled(RuntimeEnv.DisabledPopup.ADAS_AND_RECORDING)) {
            enqueuePopup(TYPE_RESTRICTION);
            showNextPopup();
        }else if(ambaState.equals(Enums.AmbaConnectionState.ClientConnected) || ambaState.equals(Enums.AmbaConnectionState.Connected)){
            checkFirmwareVersion();
        }

        // The "call" extra picks an extra screen to open: select_hotspot opens
        // SelectBlackboxActivity, while hotspot_config leaves popupIntent null and opens nothing.
        if (!TextUtils.isEmpty(callMode)) {
            Intent popupIntent = null;

            if (TextUtils.equals(callMode, "hotspot_config")) {

            } else if (TextUtils.equals(callMode, "select_hotspot")) {
                popupIntent = new Intent(MainActivity.this, SelectBlackboxActivity.class);
            } else if (TextUtils.equals(callMode, "notification")) {
                // Without a session id the user is sent to login; otherwise a non-empty uuid opens
                // the live tab with that device's car location stacked on top.
                if(TextUtils.isEmpty(runtimeEnv.getSessionId())) {
                    popupIntent = new Intent(MainActivity.this, LoginActivity.class);
                } else {
                    String uuid = getIntent().getStringExtra("uuid");
                    if(!TextUtils.isEmpty(uuid)) {
                        selectTab(TAB_LIVE, false);
                        setMenuButtonStatus(TAB_LIVE);

                        CarLocationFrag fragment = new CarLocationFrag();
                        Bundle bundle = new Bundle();
                        bundle.putString("uuid", uuid);
                        fragment.setArguments(bundle);
                        stackFragment(fragment);
                    }
                }
            } else if (TextUtils.equals(callMode, "device_regi")){


                    popupIntent = new Intent(MainActivity.this, BlackboxRegiCompleteActivity.class);
                    // The registration screen opens only for a connected device; in any other
                    // state popupIntent is reset to null.
                    if(ambaState.equals(Enums.AmbaConnectionState.Connected)) {
                        popupIntent.putExtra("device_name", ambaConnection.getModelId().toString());
                    }else{
                        popupIntent = null;
                    }

            }else if(TextUtils.equals(callMode, "accept_terms")){

                ModelFunction modelFunction = ModelFunction.get();

                // Same check as the queued smart-connect popup: only a connected, supporting model
                // asks for the location-terms status.
                if(ambaConnection.getConnectionState() == Enums.AmbaConnectionState.Connected && modelFunction.supportsCommunicationtype()){
                    requestLocationTerms(runtimeEnv.getUUID(), runtimeEnv.getDeviceUUID());
                }
            }else if(TextUtils.equals(callMode, "notification_video")){
                String uri = getIntent().getStringExtra("remote_video_url");
                String title = getIntent().getStringExtra("remote_video_name");

                // The video opens only when both the URL and the name extras are non-empty.
                if(!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(title)){
                    openVideoPlayer(uri, title);
                }
            }

            if (popupIntent != null) {
                startActivity(popupIntent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress and any open popup dialog before teardown.
        ProgressDialogUtility.dismissProgressDialog();

        if(messageDialog != null) messageDialog.dismiss();

        super.onDestroy();

        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
    }


    /**
     * Sets the model functions once the dashcam model is detected.
     *
     * @param notification the notification from the dashcam connection.
     */
    @Override
    public void onGeneralNotification(Enums.AmbaNotification notification) {
        if (notification == Enums.AmbaNotification.ModelDetected) {
            ModelFunction.setModel(AmbaConnection.getInstance().getModelId());
        }
    }

    /**
     * A resultCd of "000" in the first header entry means success; most failures show a toast with
     * the code appended, e.g. "[703]".
     */
    @Override
    public void onListCompleted(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d(TAG, "onListCompleted(" + worker + ", " + request + ")");

        if (worker instanceof AccountGetWorker) {
            AccountGetWorker acntWorker = (AccountGetWorker)worker;
            ArrayList<HeaderEntry> headerInfo = acntWorker.getHeaderInfo();
            String result = headerInfo.get(0).getValue("resultCd");
            if (!result.equals("000")) {
                Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti) + " [" + result + "]");
            } else {
                ArrayList<AccountGetEntry> bodyInfo = acntWorker.getBodyInfo();
                String isAuth = bodyInfo.get(0).getValue("authenticateYn");
                String isNoti = bodyInfo.get(0).getValue("notificationYn");
                String lang = bodyInfo.get(0).getValue("lang");
                String created = bodyInfo.get(0).getValue("created");
                String updated = bodyInfo.get(0).getValue("updated");

                Log.d("check", "auth : " + isAuth +
                                "\nnoti : " + isNoti +
                                "\nlang : " + lang +
                                "\ncreated : " + created +
                                "\nupdated : " + updated);
                // Both values of authenticateYn reach empty branches; the fields are only logged.
                if (isAuth.equals("Y")) {

                } else if (isAuth.equals("N")) {

                }
            }
        } else if (worker instanceof BlackboxListWorker) {
            BlackboxListWorker blackWorker = (BlackboxListWorker)worker;
            ArrayList<HeaderEntry> headerInfo = blackWorker.getHeaderInfo();
            String result = headerInfo.get(0).getValue("resultCd");
            if (!result.equals("000")) {
                Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti) + " [" + result + "]");
            } else {
                blackWorker.getBodyInfo();
            }
        } else if (worker instanceof AccountLangSetWorker) {
            AccountLangSetWorker langSetWorker = (AccountLangSetWorker)worker;
            ArrayList<HeaderEntry> headerInfo = langSetWorker.getHeaderInfo();
            String result = headerInfo.get(0).getValue("resultCd");
            if (!result.equals("000")) {
            }
        } else if(worker instanceof PushAlramSetWorker){
            PushAlramSetWorker alramNoti = (PushAlramSetWorker)worker;
            ArrayList<HeaderEntry> headerInfo = alramNoti.getHeaderInfo();
            String result = headerInfo.get(0).getValue("resultCd");
            if (!result.equals("000")) {
            }else{

                // Saves pushAlramEnabled, not the value sent, to the driving-shock, firmware and
                // geofence preferences.
                RuntimeEnv runtimeEnv = RuntimeEnv.getInstance(this);
                runtimeEnv.setDrivingShock((pushAlramEnabled) ? "Y" : "N");
                runtimeEnv.savePref("notification_firmware", pushAlramEnabled);
                runtimeEnv.savePref("notification_geofence", pushAlramEnabled);
            }
        } else if(worker instanceof LocationTermsAgreeInfoWorker){
            LocationTermsAgreeInfoWorker locationTermsAgreeInfoWorker = (LocationTermsAgreeInfoWorker)worker;

            ArrayList<HeaderEntry> headerInfo = locationTermsAgreeInfoWorker.getHeaderInfo();
            String result = headerInfo.get(0).getValue("resultCd");
            // A successful reply with "Y" ends here; any other value, or an empty body, opens
            // AcceptTermsActivity.
            if (result.equals("000")) {
                locationTermsInfo = locationTermsAgreeInfoWorker.getBodyInfo();

                if (locationTermsInfo != null && locationTermsInfo.size() > 0) {
                    String agreeYn = locationTermsInfo.get(0).getValue("locTermsAgreeYn");

                    if (TextUtils.equals(agreeYn, "Y")) {
                        return;
                    } else {
                        Intent popupIntent = new Intent(MainActivity.this, AcceptTermsActivity.class);
                        startActivity(popupIntent);
                    }
                } else {
                    Intent popupIntent = new Intent(MainActivity.this, AcceptTermsActivity.class);
                    startActivity(popupIntent);
                }

            } else if(result.equals("703")){

                Intent popupIntent = new Intent(MainActivity.this, AcceptTermsActivity.class);
                startActivity(popupIntent);

            }else {
                Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti) + " [" + result + "]");
            }

            // The queued terms entry was already removed from the queue when the request was sent.

        }

        // Any path that doesn't return early, including worker types not listed above, ends by
        // dismissing the progress dialog.
        ProgressDialogUtility.dismissProgressDialog();
    }

    /**
     * Only logged; no toast is shown for a failed list.
     */
    @Override
    public void onListFailed(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d(TAG, "onListFailed(" + worker + ", " + request + ")");
    }

    /**
     * Network block, network failure and parsing errors all show the same generic network toast.
     */
    @Override
    public void onNetworkBlock(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d(TAG, "onNetworkBlock(" + worker + ", " + request + ")");
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    public void onNetworkFailed(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d(TAG, "onNetworkFailed(" + worker + ", " + request + ")");
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see its extras instead of the launch
        // intent's.
        setIntent(intent);

        String callMode = intent.getStringExtra("call");
        if (TextUtils.equals(callMode, "notification")) {
            if(TextUtils.isEmpty(runtimeEnv.getSessionId())) {
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
            } else {
                String uuid = intent.getStringExtra("uuid");
                if(!TextUtils.isEmpty(uuid)) {
                    // Forced, so the live tab is rebuilt even if it is already current; the
                    // car-location fragment goes through CarLocationStackRunnable posted 300 ms
                    // later instead of being stacked here.
                    selectTab(TAB_LIVE, true);
                    setMenuButtonStatus(TAB_LIVE);
                    mHandler.postDelayed(new CarLocationStackRunnable(this, uuid), 300L);
                }
            }
        }else if(TextUtils.equals(callMode, "notification_video")){

            String uri = intent.getStringExtra("remote_video_url");
            String title = intent.getStringExtra("remote_video_name");

            if(!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(title)){
                openVideoPlayer(uri, title);
            }

        }
    }

    @Override
    public void onParsingException(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d(TAG, "onParsingException(" + worker + ", " + request + ")");
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    protected void onPause() {

        Logger.d(TAG, "MAINACTIVITY PAUSED");

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Queued popups take priority; the fast-connection popup is only considered when the queue
        // is empty.
        if(!popupQueue.isEmpty()){
            if(messageDialog == null) showNextPopup();
        }else{
            // Disconnected with no dialog up: the fast-connection popup is posted after 1 ms
            // unless disabled.
            if(messageDialog == null && ambaConnection.getConnectionState() == Enums.AmbaConnectionState.NotConnected) {
                if(!runtimeEnv.isPopupDisabled(RuntimeEnv.DisabledPopup.FAST_CONNECTION)) {
                    mHandler.sendEmptyMessageDelayed(MSG_SHOW_FAST_CONNECTION,1);
                }
            }
            else if(ambaConnection.getConnectionState() == Enums.AmbaConnectionState.ClientConnected || ambaConnection.getConnectionState() == Enums.AmbaConnectionState.Connected)
                runtimeEnv.setPopupDisable(RuntimeEnv.DisabledPopup.FAST_CONNECTION, true);
        }

        // Opens the screen requested while paused; car location stacks only when blackboxUuid is
        // non-empty, and map setting and withdrawal just force their tab to rebuild.
        if (pendingState == STATE_CAR_LOCATION) {
            setMenuButtonStatus(TAB_LIVE);
            selectTab(TAB_LIVE, false);
            if (!TextUtils.isEmpty(blackboxUuid)) {
                CarLocationFrag fragment = new CarLocationFrag();
                Bundle bundle = new Bundle();
                bundle.putString("uuid", blackboxUuid);
                fragment.setArguments(bundle);
                stackFragment(fragment);
            }
        } else if (pendingState == STATE_FIRMWARE_DOWNLOAD) {
            setMenuButtonStatus(TAB_SETTING);
            selectTab(TAB_SETTING, false);
            FirmwareDownloadFrag fragment = new FirmwareDownloadFrag();
            stackFragment(fragment);
        }else if(pendingState == STATE_MAP_SETTING){
            setMenuButtonStatus(TAB_LIVE);
            selectTab(TAB_LIVE, true);
        }else if(pendingState == STATE_MANAGE_ACCOUNT){
            setMenuButtonStatus(TAB_SETTING);
            selectTab(TAB_SETTING,false);
            ManageAccountFrag manageAccountFrag = new ManageAccountFrag();
            Bundle bundle = new Bundle();
            bundle.putString("menu_type", "menu_device_control");
            manageAccountFrag.setArguments(bundle);
            stackFragment(manageAccountFrag);
        }else if(pendingState == STATE_WITHDRAWAL){
            setMenuButtonStatus(TAB_SETTING);
            selectTab(TAB_SETTING,true);
        }


        // Reset so each pending screen opens on one resume only.
        pendingState = 0;

        // The cloud pushes to the channel that the push service bound this app version with.
        String pushId = BaiduPushManager.getInstance(getApplicationContext()).getPrefChannelId();
        // Re-registers the push channel on each resume while logged in and the channel id is
        // known.
        if (!TextUtils.isEmpty(runtimeEnv.getSessionId()) && !TextUtils.isEmpty(pushId)) {
            requestPushRegistration(pushId);
        }

        Enums.AmbaConnectionState connState = ambaConnection.getConnectionState();

        switch (connState) {
            case Connected:
                if (connectionMenuLayout.getVisibility() == View.VISIBLE) {
                    mHandler.removeMessages(MSG_HIDE_BOTTOM_MENU);
                    slideDown(connectionMenuLayout);
                    runtimeEnv.setPopupDisable(RuntimeEnv.DisabledPopup.FAST_CONNECTION, true);
                }

                String localId = String.valueOf(ambaConnection.getSetting().getCopy().get_local_id());

                this.menuLayouts[1].setEnabled(!TextUtils.equals("45", localId) || !TextUtils.equals("Q800PRO", ambaConnection.getModelId().toString()));
                this.menuLayouts[2].setEnabled(true);

                // The broadcast's firmware check runs once, then the flag is cleared.
                if(firmwareCheckPending){
                    checkFirmwareVersion();
                    firmwareCheckPending = false;
                }

                // The language is sent only when the phone reports a mobile or Wi-Fi connection.
                if (com.jaltato.thinkwarecloud.cn.util.Util.isMobileConnected()
                        || com.jaltato.thinkwarecloud.cn.util.Util.isWifiConnected())
                    requestAppLanguage();
                break;

            case NotConnected:
                this.menuLayouts[1].setEnabled(true);
                this.menuLayouts[2].setEnabled(true);
                if (com.jaltato.thinkwarecloud.cn.util.Util.isMobileConnected()
                        || com.jaltato.thinkwarecloud.cn.util.Util.isWifiConnected())
                    requestAppLanguage();
                break;

            case ClientConnected:
                if (connectionMenuLayout.getVisibility() == View.VISIBLE) {
                    mHandler.removeMessages(MSG_HIDE_BOTTOM_MENU);
                    slideDown(connectionMenuLayout);
                }

                // A client-connected device keeps live and setting disabled, matching
                // onAmbaStateChanged.
                this.menuLayouts[1].setEnabled(false);
                this.menuLayouts[2].setEnabled(false);

                if(firmwareCheckPending){
                    checkFirmwareVersion();
                    firmwareCheckPending = false;
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onSessionExpired(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d(TAG, "onSessionExpired(" + worker + ", " + request + ")");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Starts the given activity for a result, using reqCode as the request code.
     *
     * @param activityClass the activity to start
     * @param reqCode       the request code
     */
    public void openActivity(Class<?> activityClass, int reqCode) {
        Intent intent = new Intent(MainActivity.this, activityClass);
        startActivityForResult(intent, reqCode);
    }

    /**
     * Sends "push.set" with {"pushSettings":[{"type":"1","useYn":X},{"type":"2","useYn":X}]},
     * where X is "Y" for true and "N" for false, passed through replaceJsonchar first.
     */
    public void requestSetPushAlram(boolean isEnabled) {
        String requestUrl = String.format(getResources().getString(R.string.request_setting_push_set),
                RequestHelper.getServerUrl());

        JSONObject pushMsg = new JSONObject();
        JSONObject gmfMsg = new JSONObject();

        try {
            pushMsg.put("type", "1");
            pushMsg.put("useYn", isEnabled ? "Y" : "N");

            gmfMsg.put("type", "2");
            gmfMsg.put("useYn", isEnabled ? "Y" : "N");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONArray array = new JSONArray();
            JSONObject jsonObject = new JSONObject();

            array.put(pushMsg);
            array.put(gmfMsg);
            jsonObject.put("pushSettings", array);

            RequestHelper.requestSgw("push.set",
                requestUrl, JsonUtil.replaceJsonchar(jsonObject.toString()), this, null, mHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects only the layout at menuId and deselects the rest; -1 or any other out-of-range value
     * deselects all three.
     */
    public void setMenuButtonStatus(int menuId) {

        for (int i = 0; i < menuLayouts.length; i++) {
            LinearLayout layout = menuLayouts[i];
            if (i == menuId) {
                layout.setSelected(true);
            } else {
                layout.setSelected(false);
            }
        }
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void showFullProgress() {
        if (!fullProgressHidden) mHandler.sendEmptyMessage(MSG_SHOW_FULL_PROGRESS);
    }

    /**
     * Two-button yes/no question about push notifications, handled by PushAlarmDialogListener.
     */
    public void showPushNotificationDialog(){
        if(messageDialog != null) return;

        messageDialog = new MessageDialog(this);
        messageDialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.push_notification_dialog_no);
        messageDialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.push_notification_dialog_yes);
        messageDialog.setTitle(R.string.btn_confirm);
        messageDialog.setMainText(getResources().getString(R.string.push_notification_dialog_main));
        messageDialog.setSubCenterText(getResources().getString(R.string.push_notification_dilalog_subtext));

        messageDialog.setListener(new PushAlarmDialogListener(this));
        messageDialog.show();

        if(!popupQueue.isEmpty()) popupQueue.remove(0);
    }

    /**
     * Shows the ADAS/recording warning whose main text comes from the model's ModelFunction, with
     * a "don't show again" checkbox handled by RestrictionDialogListener.
     */
    protected void showRestrictionPopup() {


        ModelFunction modelFunction = ModelFunction.get();

        messageDialog = new MessageDialog(this);

        messageDialog.setTitle(R.string.msg_adas_rec_warning_title);


        messageDialog.setMainText(modelFunction.getInitialWarningMessageId());

        messageDialog.setSubLeftText(R.string.msg_adas_rec_subtext);

        messageDialog.setSubLeftTextSize(getResources().getDimensionPixelSize(R.dimen.y36));
        messageDialog.setSubLeftTextLineSpacing(getResources().getDimensionPixelSize(R.dimen.y3));

        messageDialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_confirm);
        messageDialog.getButton(DialogBase.ButtonIndex.BUTTON_2).setVisibility(View.GONE);
        messageDialog.setUseCheck(true);

        messageDialog.setCheckLabel(R.string.common_popup_not_show_again);

        messageDialog.setListener(new RestrictionDialogListener(this));

        messageDialog.show();

        if(!popupQueue.isEmpty()) popupQueue.remove(0);
    }

    /**
     * Slides down by the view's height over 500 ms and keeps the end position;
     * HideViewAnimationListener gets the view. Every caller here passes connectionMenuLayout,
     * which is the view animated.
     */
    public void slideDown(View view) {
        TranslateAnimation transferAnim = new TranslateAnimation(0, 0, 0, view.getHeight());
        transferAnim.setDuration(500);
        transferAnim.setFillAfter(true);
        transferAnim.setAnimationListener(new HideViewAnimationListener(this, view));
        connectionMenuLayout.startAnimation(transferAnim);
    }

    /**
     * Made visible and brought to front before animating up from its own height, then an auto-hide
     * is scheduled after SLIDE_UP_DELAY_MS.
     */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        view.bringToFront();
        TranslateAnimation transferAnim = new TranslateAnimation(0, 0, view.getHeight(), 0);
        transferAnim.setDuration(500);
        transferAnim.setFillAfter(true);
        transferAnim.setAnimationListener(new MainAnimationListener(this));
        view.startAnimation(transferAnim);

        mHandler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM_MENU, SLIDE_UP_DELAY_MS);
    }

    /**
     * Replaces the container and adds the change to the back stack, so back returns to the
     * previous fragment; commitAllowingStateLoss lets it run from onActivityResult or onResume
     * paths without throwing if state is already saved.
     */
    public void stackFragment(Fragment frag) {
        // Switch fragment
        FragmentManager mgr = getSupportFragmentManager();
        FragmentTransaction tx = mgr.beginTransaction();
        tx.setCustomAnimations(R.animator.slide_left_info, R.animator.slide_left_out_info);

        tx.replace(FRAG_MAIN_ID, frag);
        tx.addToBackStack(null);
        tx.commitAllowingStateLoss();
    }

    /**
     * createFragment returns null for an unknown id, which is logged in hex, e.g. 19 as 13.
     */
    public void switchToFragment(int frgamentIdx) {
        MachLinkFragment fragment = MachLinkFragment.createFragment(frgamentIdx);
        if (fragment != null) {
            switchToFragment(fragment);
        } else {
            Logger.e(TAG, String.format("No fragment defined to %02X", frgamentIdx));
        }
    }

    public void switchToFragment(Fragment fragment) {
        // Remove all backstacks
        FragmentManager mgr = getSupportFragmentManager();
        // popBackStack is asynchronous, so the count stays the same while the loop runs and one
        // pop is queued per entry.
        for (int i = 0; i < mgr.getBackStackEntryCount(); ++i) {
            mgr.popBackStack();
        }
        mgr.addOnBackStackChangedListener(this);

        Logger.v(TAG, "Switching to framework: " + fragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction tx = fragmentManager.beginTransaction();
        // Replaced without adding to the back stack, so a tab fragment is the bottom of any later
        // stack.
        tx.replace(FRAG_MAIN_ID, fragment);
        tx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        tx.commitAllowingStateLoss();

        fragmentSwitched = true;
    }

    /**
     * Receives the app's broadcasts and queues the matching popups or pending screens.
     */
    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.d(TAG, action);
            if (TextUtils.equals(action, "com.main.broadcast.PUSH_DIALOG")) {
                // The push-dialog action reinitialises the push service, then queues and tries to
                // show the push popup.
                String targetB = intent.getExtras().getString("send_broadcast");
                Log.d(TAG, "get BroadcastReceiver = " + targetB);
                BaiduPushManager.getInstance(getApplicationContext()).initWithApiKey();
                enqueuePopup(TYPE_PUSH);
                showNextPopup();
            } else if (TextUtils.equals(action, "com.jaltato.thinkwarecloud.ACTION_MOVE_MENU")) {
                pendingState = STATE_MANAGE_ACCOUNT;
            } else if (TextUtils.equals(action, "com.jaltato.thinkwarecloud.ACTION_PUSH")) {
                // Shows the badge only when the badge layout is already visible.
                if(titleBarFrag.getRightBadgeLayout().getVisibility() == View.VISIBLE){
                    titleBarFrag.showBadgeButton(true);
                }
            }else if(TextUtils.equals(action, "com.jaltato.thinkwarecloud.ACTION_FIRMWARE_UPDATE")){
                firmwareCheckPending = true;
            }
            else if(TextUtils.equals(action, "com.jaltato.thinkwarecloud.ACTION_MAPFRAGMEN_UPDATE")){
                pendingState = STATE_MAP_SETTING;
            }else if(TextUtils.equals(action, "com.jaltato.thinkwarecloud.ACTION_DEVICE_REGI")){
                // Queued only; it is shown on the next onResume or the next showNextPopup call.
                enqueuePopup(TYPE_DEVICE_REGI);
            }else if(TextUtils.equals(action, "com.jaltato.thinkwarecloud.ACTION_ACCEPT_TERMS")){
                // Queued and shown at once if it is at the head, which sends the location-terms
                // request for a connected, supporting model.
                enqueuePopup(TYPE_SMART_CONNECT);
                showNextPopup();
            }else if(TextUtils.equals(action, "com.jaltato.thinkwarecloud.ACTION_WITHDRAWAL")){
                pendingState = STATE_WITHDRAWAL;
            }
        }

    }

}
