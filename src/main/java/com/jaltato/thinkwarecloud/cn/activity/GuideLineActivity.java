/*
 * Runs a paged setup guide that gets the phone onto the dashcam's own Wi-Fi access point and then,
 * on hotspot layouts, sends the phone's hotspot name and password to the device. Pages move only
 * through the next button, and onClick branches on the current page and on whether the adapter has
 * three or four pages. Connection progress arrives asynchronously in onAmbaStateChanged:
 * ClientConnected either sends the stored hotspot credentials through addHotspot or advances the
 * pager, and Connected asks the device for its AP info. On the hotspot page onResume starts a
 * broadcast search, and onAddBlackboxList connects when exactly one device answers. The launch
 * extras decide which page to open and whether a later ClientConnected closes the activity instead
 * of advancing.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.adapter.GuideLineAdapter;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.blackbox.BroadcastDeviceEntry;
import com.jaltato.thinkwarecloud.cn.blackbox.BroadcastManager;
import com.jaltato.thinkwarecloud.cn.common.CustomViewPager;
import com.jaltato.thinkwarecloud.cn.common.FixedSpeedScroller;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.common.dialog.WifiListDialog;
import com.jaltato.thinkwarecloud.cn.listener.IBroadcastDeviceListener;
import com.jaltato.thinkwarecloud.cn.model.function.ModelFunction;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.BlackboxCreateWorker;
import com.jaltato.thinkwarecloud.cn.util.CircleIndicator;
import com.jaltato.thinkwarecloud.cn.util.JsonUtil;
import com.jaltato.thinkwarecloud.cn.util.LocationUtility;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;
import com.jaltato.thinkwarecloud.cn.util.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GuideLineActivity extends BaseActivity implements View.OnClickListener, IBroadcastDeviceListener, IContentListListener, DialogInterface.OnCancelListener {

    /**
     * Extra key for the launch mode; callType is compared only against INTENT_CALL_HOTSPOT here,
     * to stop models without mobile AP mode.
     */
    public static final String INTENT_CALL_TYPE = "intent_call_type";
    public static final String INTENT_CALL_HOTSPOT = "intent_call_hotspot";
    public static final String INTENT_CALL_WIFI = "intent_call_wifi";
    final String TAG = GuideLineActivity.class.getSimpleName();
    private final int defaultPage = 0;
    /**
     * Timeout passed to BroadcastManager.request when onResume starts a device search.
     */
    private final int searchTimeout = 40000;
    /**
     * Milliseconds before handler message 0 is delivered when onResume finds the phone's hotspot
     * still off.
     */
    private final long resumeMessageDelay = 2000;
    GuideLineAdapter adapter;
    ViewPager viewPager;
    CircleIndicator indicator;
    private RelativeLayout exitButtonLayout;
    LinearLayout nextButtonLayout;
    private WifiListDialog wifiListDialog = null;
    /**
     * Replaced by the extra in onCreate and may become null; the comparisons use TextUtils.equals,
     * which accepts null.
     */
    private String callType = "";
    /**
     * A non-empty value means the activity was opened to configure a single thing, so
     * ClientConnected finishes it instead of moving to the next page.
     */
    private String startPage = "";
    /**
     * Refreshed only in onClick; blackboxApConnect and onAmbaStateChanged increment this cached
     * value rather than reading the pager, and onResume uses it to decide whether to search.
     */
    int currentPage;
    RuntimeEnv runtimeEnv = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_line);

        // Applies the app typeface to the whole inflated view tree, so it must run after
        // setContentView.
        com.jaltato.thinkwarecloud.cn.common.Util.applyTypefaceRecursive((ViewGroup) getWindow().getDecorView().getRootView(), RuntimeEnv.getInstance(this).getTypeface());

        viewPager = (ViewPager) findViewById(R.id.guide_line_viewpager);
        viewPager.addOnPageChangeListener(pageChangeListener);

        ((CustomViewPager) viewPager).setSwipeEnabled(false);

        adapter = new GuideLineAdapter(this, this);

        indicator = (CircleIndicator) findViewById(R.id.guide_line_viewpager_indicator);
        viewPager.setAdapter(adapter);
        // The indicator is bound after setAdapter so that it can read the page count; the two
        // dimensions are passed as its sizing values.
        indicator.setViewPager(viewPager, this.getResources().getDimensionPixelSize(R.dimen.y18), this.getResources().getDimensionPixelSize(R.dimen.y24));

        exitButtonLayout = (RelativeLayout) findViewById(R.id.btn_exit);
        exitButtonLayout.setOnClickListener(this);

        nextButtonLayout = (LinearLayout) findViewById(R.id.next_btn);
        nextButtonLayout.setOnClickListener(this);

        // Shared connection singleton used by every connection step in this class.
        ambaConnection = AmbaConnection.getInstance();

        runtimeEnv = RuntimeEnv.getInstance(this);

        Intent intent = this.getIntent();
        if (intent != null) {
            callType = intent.getStringExtra(INTENT_CALL_TYPE);
            // Both extras may be absent, leaving callType and startPage null.
            startPage = intent.getStringExtra(MainActivity.INTENT_VIEWPAGER_KEY);
            if (startPage != null) {
                // Hotspot launch: jump to page 2, and on the three-page layout send the stored
                // credentials at once instead of waiting for a next click.
                if (startPage.equals(MainActivity.HOTSPOT_CONF_VIEWPAGER)) {
                    viewPager.setCurrentItem(2); //Hotspot
                    if (adapter.getCount() == 3) {
                        String hotspotInfo = Util.getHotspotInfo(this);
                        if (!TextUtils.isEmpty(hotspotInfo)) {
                            // The argument to split is a regex, so the pipe is escaped;
                            // "Net|pass1234" gives two parts and is sent, while "a|b|c" gives
                            // three and nothing is sent.
                            String[] hotspotParts = hotspotInfo.split("\\|");
                            if (hotspotParts != null && hotspotParts.length == 2) {
                                if (!Util.checkContainSpecialCharacters(hotspotParts)) {
                                    ProgressDialogUtility.showProgressDialog(this, this);
                                    ambaConnection.addHotspot(hotspotParts[0], hotspotParts[1], new HotspotInfoListener(this, hotspotParts));
                                } else {
                                    ProgressDialogUtility.dismissProgressDialog();
                                    com.jaltato.thinkwarecloud.cn.common.Util.showToast(DashcamApplication.getContext(), getResources().getString(R.string.str_do_not_contain_comma));
                                    // Returning here also skips setViewPagerScroller, so the pager
                                    // keeps its default scroll speed.
                                    return;
                                }
                            }
                        }
                        // On the three-page layout the dots are hidden; otherwise dots 0 and 1 are
                        // removed and the first remaining one is marked selected.
                        indicator.setVisibility(View.INVISIBLE);
                    } else {
                        indicator.removeIndicator(0);
                        indicator.removeIndicator(1);
                        indicator.onPageSelected(0);
                    }
                } else if (startPage.equals(SelectConnectionModeActivity.WIFI_CONF_VIEWPAGER)) {
                    viewPager.setCurrentItem(0);
                    indicator.removeIndicator(2);
                    indicator.onPageSelected(0);
                    // If the phone is already on the device AP, the client connection is restarted
                    // and the screen closes; the connection keeps running in the singleton.
                    if (Util.isBlackboxApConnected()) {
                        ambaConnection.setNotConnectState();
                        ambaConnection.connectClient(this);
                        finish();
                        overridePendingTransition(0, R.animator.slide_down_info);
                    }
                }
            }
        }

        setViewPagerScroller();

    }

    /**
     * Swaps the ViewPager's private scroller for a FixedSpeedScroller by reflection. The field is
     * the support library's "mScroller", and if it is not found the exception is printed and the
     * default scroller stays in place.
     */
    private void setViewPagerScroller() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        ProgressDialogUtility.dismissProgressDialog();

        super.onDestroy();
        BroadcastManager.getSingleton().cancel();
        if (viewPager != null)
            viewPager.removeAllViews();
        mHandler.removeMessages(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_exit) {
            finish();
            this.overridePendingTransition(0, R.animator.slide_down_info);
        } else if (v.getId() == R.id.next_btn) {
            // The state is read once, before the page branches, and is used by pages 1 and 2.
            Enums.AmbaConnectionState state = ambaConnection.getConnectionState();

            if (viewPager != null)
                currentPage = viewPager.getCurrentItem();
            else
                return;

            // Page 0 only explains the steps, so next just advances.
            if (currentPage == 0) {
                viewPager.setCurrentItem(++currentPage, true);
            } else if (currentPage == 1) {
                //BlackboxAp 접속 끊김
                if (!Util.isBlackboxApConnected()) {
                    com.jaltato.thinkwarecloud.cn.common.Util.showToast(this, getResources().getString(R.string.blackbox_ap_reconnect));
                } else {
                    // When not yet client-connected, only a connection is started;
                    // onAmbaStateChanged moves the guide on once ClientConnected arrives.
                    if (!state.equals(Enums.AmbaConnectionState.ClientConnected)) {
                        ambaConnection.setNotConnectState();
                        ambaConnection.connectClient(this);
                    } else {
                        // Models without mobile AP mode are stopped here when the guide was
                        // launched for a hotspot.
                        if (ModelFunction.get().unsupportsMobileApMode() && TextUtils.equals(this.callType, INTENT_CALL_HOTSPOT)) {
                            showUnsupportedHotspotDialog();
                            return;
                        }

                        // On the three-page layout the credentials come from the stored hotspot
                        // info; on the four-page layout page 2 collects them, so next just
                        // advances.
                        if (adapter.getCount() == 3) {
                            String hotspotInfo = Util.getHotspotInfo(this);
                            if (!TextUtils.isEmpty(hotspotInfo)) {
                                String[] hotspotParts = hotspotInfo.split("\\|");
                                if (hotspotParts != null && hotspotParts.length == 2) {
                                    if (!Util.checkContainSpecialCharacters(hotspotParts)) {
                                        ProgressDialogUtility.showProgressDialog(this, this);
                                        // The pager is not advanced here; the result of addHotspot
                                        // is handled by PagerAdvanceInfoListener.
                                        ambaConnection.addHotspot(hotspotParts[0], hotspotParts[1], new PagerAdvanceInfoListener(this, hotspotParts));
                                    } else {
                                        ProgressDialogUtility.dismissProgressDialog();
                                        com.jaltato.thinkwarecloud.cn.common.Util.showToast(DashcamApplication.getContext(), getResources().getString(R.string.str_do_not_contain_comma));
                                    }
                                }
                            }
                        } else {
                            viewPager.setCurrentItem(++currentPage, true);
                        }
                    }
                }
            } else if (currentPage == 2) {
                // Page 2 of the four-page layout: if the client connection is gone the guide
                // closes; otherwise the typed name and password are checked and sent.
                if (adapter.getCount() == 4) {
                    if (!state.equals(Enums.AmbaConnectionState.ClientConnected)) {
                        finish();
                        this.overridePendingTransition(0, R.animator.slide_down_info);
                    } else {
                        String ssid = adapter.getSSID();
                        String passwd = adapter.getPassword();
                        String[] ssids = {ssid, passwd};
                        // Accepts 8 to 64 characters inclusive: a 7-character password is rejected
                        // and an 8-character one passes; an empty password fails here, so the
                        // empty-input toast below appears only for an empty name.
                        if (passwd.length() < 8 || passwd.length() > 64) {
                            com.jaltato.thinkwarecloud.cn.common.Util.showToast(DashcamApplication.getContext(), getString(R.string.str_netwokr_add_password_restrict));
                        } else if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(passwd)) {
                            if (!Util.checkContainSpecialCharacters(ssids)) {
                                ProgressDialogUtility.showProgressDialog(this, this);
                                ambaConnection.addHotspot(ssid, passwd, new GuideLineHotspotListener(this, ssid, passwd));
                            } else {
                                com.jaltato.thinkwarecloud.cn.common.Util.showToast(DashcamApplication.getContext(), getResources().getString(R.string.str_do_not_contain_comma));
                                return;
                            }
                        } else {
                            com.jaltato.thinkwarecloud.cn.common.Util.showToast(DashcamApplication.getContext(), getResources().getString(R.string.event_network_id_password_input));
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.guide_line_detail_2_wifi_setting_btn) {
            // The phone hotspot is turned off first, and isApOn is checked again, because Wi-Fi is
            // enabled only once the AP actually reports off.
            if (com.jaltato.thinkwarecloud.cn.common.Util.isApOn(this)) {
                com.jaltato.thinkwarecloud.cn.common.Util.configApState(this, false);
            }
            if (!com.jaltato.thinkwarecloud.cn.common.Util.isApOn(this)) {
                com.jaltato.thinkwarecloud.cn.common.Util.setWifiEnable(this, true);
                // Without isPlacementInfoOn the GPS dialog is shown instead of any Wi-Fi list.
                if (LocationUtility.isPlacementInfoOn()) {
                    if (Build.VERSION.SDK_INT > 27) {
                        // Above SDK 27 the system Wi-Fi settings screen opens; older versions use
                        // the in-app WifiListDialog, which is dismissed once ClientConnected
                        // arrives.
                        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 45067);
                    } else {
                        wifiListDialog = new WifiListDialog();
                        wifiListDialog.show(getSupportFragmentManager(), "wifiDialog");
                    }

                } else {
                    showGpsDialog();
                }
            }
        } else if (v.getId() == R.id.guide_line_detail_4_hotspot_on_btn) {
            // A progress dialog and toast appear if the hotspot is already on or configApState
            // reports success; on failure nothing is shown.
            if (com.jaltato.thinkwarecloud.cn.common.Util.isApOn(this)) {
                ProgressDialogUtility.showProgressDialog(this, this);
                com.jaltato.thinkwarecloud.cn.common.Util.showToast(this, getString(R.string.hotspot_on_noti));
            } else if (com.jaltato.thinkwarecloud.cn.common.Util.configApState(this, true)) {
                ProgressDialogUtility.showProgressDialog(this, this);
                com.jaltato.thinkwarecloud.cn.common.Util.showToast(this, getString(R.string.hotspot_on_noti));
            }
        }
    }

    @Override
    public void onAddBlackboxList() {
        ArrayList<BroadcastDeviceEntry> deviceList = BroadcastManager.getSingleton().deviceListArrayList;

        // Connects only when the search found exactly one device; with zero or several devices
        // nothing happens here, and the search is cancelled before connecting to the found IP.
        if (deviceList.size() == 1) {
            BroadcastManager.getSingleton().cancel();
            ambaConnection.setNotConnectState();
            ambaConnection.connect(DashcamApplication.getContext(), deviceList.get(0).getValue(BroadcastDeviceEntry.BLACKBOX_IP_ADDRESS));
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The activity is passed as the cancel listener of its progress dialogs, so cancelling one
        // stops any running device search.
        BroadcastManager.getSingleton().cancel();
    }

    /**
     * Show unsupported Hotspot Connection dialog.
     */
    private void showUnsupportedHotspotDialog() {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle(R.string.common_notice);
        dialog.setMainText(R.string.str_unsupported_hotspot_model);
        dialog.setSubCenterText(R.string.str_maintain_wifi_connection);
        dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_cancel);
        dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.btn_confirm);
        // The dialog closes only through its buttons, which GuideLineExitDialogListener handles.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(new GuideLineExitDialogListener(this));
        dialog.show();
    }

    /**
     * Does nothing unless the phone is on the device AP; when client-connected on page 1 it
     * follows the same path as onAmbaStateChanged, and otherwise it starts a connection.
     */
    public void blackboxApConnect() {
        if (Util.isBlackboxApConnected()) {
            Enums.AmbaConnectionState state = ambaConnection.getConnectionState();
            Log.d("probe", "state : " + state);
            if (state.equals(Enums.AmbaConnectionState.ClientConnected) && (viewPager.getCurrentItem() == 1)) {
                // Check if hotspot is supported with model
                if (ModelFunction.get().unsupportsMobileApMode() && TextUtils.equals(callType, INTENT_CALL_HOTSPOT)) {
                    showUnsupportedHotspotDialog();
                    return;
                }

                if (wifiListDialog != null) {
                    wifiListDialog.dismissAllowingStateLoss();
                    wifiListDialog = null;
                }

                // An empty startPage means the full guide, which advances; a single-purpose launch
                // closes once connected.
                if (TextUtils.isEmpty(startPage)) {
                    if (adapter.getCount() == 3) {
                        String hotspotInfo = Util.getHotspotInfo(this);
                        if (!TextUtils.isEmpty(hotspotInfo)) {
                            String[] hotspotParts = hotspotInfo.split("\\|");
                            if (hotspotParts != null && hotspotParts.length == 2) {
                                if (!Util.checkContainSpecialCharacters(hotspotParts)) {
                                    ProgressDialogUtility.showProgressDialog(this, this);
                                    ambaConnection.addHotspot(hotspotParts[0], hotspotParts[1], new GuideLineInfoListener(this, hotspotParts));
                                } else {
                                    ProgressDialogUtility.dismissProgressDialog();
                                    // With special characters present the credentials are not
                                    // sent, but the guide still advances after the toast.
                                    viewPager.setCurrentItem(++currentPage, true);
                                    com.jaltato.thinkwarecloud.cn.common.Util.showToast(DashcamApplication.getContext(), getResources().getString(R.string.str_do_not_contain_comma));
                                }
                            }
                        }
                    } else {
                        ProgressDialogUtility.dismissProgressDialog();
                        viewPager.setCurrentItem(++currentPage, true);
                    }
                } else {
                    finish();
                    this.overridePendingTransition(0, R.animator.slide_down_info);
                }
            } else {
                // Skips reconnecting while a connection is in progress or already
                // client-connected, so a running attempt is not reset.
                if (ambaConnection.getConnectionState() != Enums.AmbaConnectionState.ClientConnecting && ambaConnection.getConnectionState() != Enums.AmbaConnectionState.ClientConnected && ambaConnection.getConnectionState() != Enums.AmbaConnectionState.Connecting) {
                    ambaConnection.setNotConnectState();
                    ambaConnection.connectClient(this);
                }
            }

        }
    }

    final String[] getHotspotInfoParts() {
        String hotspotInfo = Util.getHotspotInfo(this);
        // Returns null for empty stored info; otherwise the split parts, which may not number
        // exactly two.
        return !TextUtils.isEmpty(hotspotInfo) ? hotspotInfo.split("\\|") : null;
    }

    private void requestBlackboxApInfo() {
        ModelFunction modelFunction = ModelFunction.get();
        // Models without communication-type support end the guide here; the others ask the device
        // for its AP info, and GuideLineSsidResultListener receives the reply.
        if (!modelFunction.supportsCommunicationtype()) {
            finish();
            this.overridePendingTransition(0, R.animator.slide_down_info);
        } else {
            // get blackbox ap information
            AmbaConnection ambaConnection = AmbaConnection.getInstance();
            ambaConnection.BlakcboxApInfo(new GuideLineSsidResultListener(this, modelFunction, ambaConnection));
        }
    }

    final void showGpsDialog() {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_confirm);
        // Only one confirm button is shown; the second button is hidden.
        dialog.getButton(DialogBase.ButtonIndex.BUTTON_2).setVisibility(View.GONE);
        dialog.setTitle(R.string.information);
        dialog.setMainText(getResources().getString(R.string.dialog_gps_body));
        dialog.setListener(new LocationSettingsDialogListener(this));
        dialog.setOnCancelListener(new GuideLineCancelListener(this));
        dialog.show();
    }

    @Override
    public void onAmbaStateChanged() {
        super.onAmbaStateChanged();

        Enums.AmbaConnectionState state = ambaConnection.getConnectionState();

        switch (state) {
            // dismissAllowingStateLoss lets the dialog close even if this callback arrives after
            // the activity state was saved.
            case ClientConnected:
                if (wifiListDialog != null) {
                    wifiListDialog.dismissAllowingStateLoss();
                    wifiListDialog = null;
                }

                // Checked before any navigation, so an unsupported model never reaches the hotspot
                // pages.
                if (ModelFunction.get().unsupportsMobileApMode() && TextUtils.equals(callType, INTENT_CALL_HOTSPOT)) {
                    showUnsupportedHotspotDialog();
                    return;
                }

                if (!TextUtils.isEmpty(startPage)) {
                    finish();
                    this.overridePendingTransition(0, R.animator.slide_down_info);
                } else {
                    if (adapter.getCount() == 3) {
                        String hotspotInfo = Util.getHotspotInfo(this);
                        if (!TextUtils.isEmpty(hotspotInfo)) {
                            String[] hotspotParts = hotspotInfo.split("\\|");
                            if (hotspotParts != null && hotspotParts.length == 2) {
                                if (!Util.checkContainSpecialCharacters(hotspotParts)) {
                                    ProgressDialogUtility.showProgressDialog(this, this);
                                    ambaConnection.addHotspot(hotspotParts[0], hotspotParts[1], new PagerAdvanceHotspotListener(this, hotspotParts));
                                } else {
                                    ProgressDialogUtility.dismissProgressDialog();
                                    // The page advances even though nothing was sent, and the
                                    // toast explains why.
                                    viewPager.setCurrentItem(++currentPage, true);
                                    com.jaltato.thinkwarecloud.cn.common.Util.showToast(DashcamApplication.getContext(), getResources().getString(R.string.str_do_not_contain_comma));
                                }
                            }
                        }
                    } else {
                        ProgressDialogUtility.dismissProgressDialog();
                        viewPager.setCurrentItem(++currentPage, true);
                    }
                }
                break;
            // Unlike the ClientConnected case, this does not check the current page before
            // requesting the AP info.
            case Connected:
                ProgressDialogUtility.dismissProgressDialog();
                requestBlackboxApInfo();
                break;
            default:
                break;
        }
    }

    //******************************************************************** Blackbox activate(create blackbox)
    final void requestBlackboxCreate() {
        // The server URL is inserted into the format string from resources.
        String url = String.format(getResources().getString(R.string.request_blackbox_create), RequestHelper.getServerUrl());

        RuntimeEnv runtimeEnv = RuntimeEnv.getInstance(DashcamApplication.getContext());
        String uuid = runtimeEnv.getUUID();
        String model = ambaConnection.getModelId().toString();

        // "Y" is sent only for that one exact model id; every other model sends "N".
        String communicationYn =
                (TextUtils.equals(model, "F800PRO")) ? "Y" : "N";

        Map<String, String> map = new HashMap<>();
        try {
            map.put("uuid", uuid);
            map.put("model", model);
            // The nickname is the model id in Base64, encoded from the platform default charset;
            // Base64.DEFAULT ends the output with a newline.
            String nickname = new String(android.util.Base64.encode(model.getBytes(), Base64.DEFAULT));
            map.put("nickname", nickname);
            map.put("communicationYn", communicationYn);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String data = JsonUtil.mapToJsonString(map);

        // The activity is passed as the IContentListListener, so the response arrives in
        // onListCompleted or in one of the failure callbacks below.
        RequestHelper.requestSgw("blackbox.create", url, data, this, null, mHandler);
    }

    @Override
    public void onListCompleted(AbstractContentListWorker worker, ContentListRequest request) {
        // Only the blackbox-create response is handled; other workers are ignored.
        if (!(worker instanceof BlackboxCreateWorker)) {
            return;
        }

        // The result code comes from the first header entry; "000" opens the completion screen,
        // and any other code sends the terms broadcast; in both cases the activity closes.
        String resultCode = ((HeaderEntry) ((BlackboxCreateWorker) worker).getHeaderInfo().get(0)).getValue("resultCd");

        if (resultCode.equals("000")) {
            Logger.d(TAG, "========================== Blackbox Regi Complete ===============================");
            Intent intent = new Intent(this, BlackboxRegiCompleteActivity.class);
            intent.putExtra("device_name", ambaConnection.getModelId().toString());
            startActivity(intent);
        } else {
            sendBroadcast(new Intent("com.jaltato.thinkwarecloud.ACTION_ACCEPT_TERMS"));
        }
        this.finish();
        this.overridePendingTransition(0, R.animator.slide_down_info);
    }

    @Override
    public void onListFailed(AbstractContentListWorker worker, ContentListRequest request) {
        // Only logged; the user sees no message for this failure or for an expired session.
        Logger.d("CHECKS", "onListFailed(" + worker + ", " + request + ")");
    }

    @Override
    public void onSessionExpired(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onSessionExpired(" + worker + ", " + request + ")");
    }

    @Override
    public void onParsingException(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onParsingException(" + worker + ", " + request + ")");
        com.jaltato.thinkwarecloud.cn.common.Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    public void onNetworkFailed(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onNetworkFailed(" + worker + ", " + request + ")");
        com.jaltato.thinkwarecloud.cn.common.Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    public void onNetworkBlock(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onNetworkBlock(" + worker + ", " + request + ")");
        com.jaltato.thinkwarecloud.cn.common.Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a pending delayed search message so it cannot fire while paused; onResume
        // schedules it again.
        mHandler.removeMessages(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // && binds tighter than ||, so this means page 2 on the three-page layout, or page 3; page
        // 2 on the four-page layout does not start a search.
        if (currentPage == 2 && adapter.getCount() == 3 || currentPage == 3) {
            if (com.jaltato.thinkwarecloud.cn.common.Util.isApOn(this)) {
                Logger.d("TRACER", "[TRACER] onResume search request~~~~~");
                ProgressDialogUtility.showProgressDialog(this, this);
                // With the hotspot on, a device search starts behind a cancelable progress dialog;
                // otherwise message 0 goes to GuideLineSearchHandler after the delay.
                BroadcastManager.getSingleton().request(this, searchTimeout);
            } else {
                Logger.d("TRACER", "[TRACER] onResume handlerMessage send....");
                Message handlerMessage = mHandler.obtainMessage(0);
                mHandler.sendMessageDelayed(handlerMessage, resumeMessageDelay);
            }
        }
    }

    @Override
    public void onSearchBlackboxStart() {

    }

    @Override
    public void onSearchBlackboxComplete() {
        ArrayList<BroadcastDeviceEntry> deviceList = BroadcastManager.getSingleton().deviceListArrayList;
        // An empty result shows the failure dialog; a single device is already handled in
        // onAddBlackboxList.
        if (deviceList.size() <= 0) {
            ProgressDialogUtility.dismissProgressDialog();
            showNetworkfailDialog();
        }
    }

    @Override
    public void onSearchBlackboxFail() {

    }

    /**
     * Built in the constructor with GuideLineSearchHandler as its callback, bound to the looper of
     * the thread that creates the activity.
     */
    final Handler mHandler;

    private final ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * The handler and page listener are made here so that both exist before onCreate registers the
     * listener on the pager.
     */
    public GuideLineActivity() {
        mHandler = new Handler(new GuideLineSearchHandler(this));
        pageChangeListener = new GuidePageChangeListener(this);
    }

    private void showNetworkfailDialog() {
        MessageDialog mMessageDialog = new MessageDialog(this);
        mMessageDialog.setTitle(R.string.common_notice);
        mMessageDialog.setMainText(R.string.dialog_hotspot_conn_main_text);
        mMessageDialog.setSubCenterText(R.string.dialog_hotspot_re_conn_text);
        mMessageDialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_confirm);
        mMessageDialog.getButton(DialogBase.ButtonIndex.BUTTON_2).setVisibility(View.GONE);
        // Outside taps do not close it; back-cancel goes to CancelWelcomeListener and the button
        // goes to GuideLineDialogListener.
        mMessageDialog.setCanceledOnTouchOutside(false);
        mMessageDialog.setOnCancelListener(new CancelWelcomeListener(this, mMessageDialog));

        mMessageDialog.setListener(new GuideLineDialogListener(this));

        mMessageDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same slide-down exit animation as the other ways of closing this screen.
        this.overridePendingTransition(0, R.animator.slide_down_info);
    }
}
