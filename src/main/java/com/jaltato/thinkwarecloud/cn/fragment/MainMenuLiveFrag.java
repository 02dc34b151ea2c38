/*
 * Shows the user's devices as pages of a ViewPager, filled from a server drive-log list, and opens
 * per-device screens from buttons on those pages. onCreateView asks for the full list when a
 * session id exists and a mobile or Wi-Fi link is up; without a session it sets the adapter with
 * no data. Replies arrive through the IContentListListener callbacks, and onListCompleted uses the
 * "type" property set in requestDriveLogList to tell a full reload from a one-device refresh.
 * driveLogs is the list handed to the adapter and the list that click handlers index by the
 * position stored in each button's tag.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.LoginActivity;
import com.jaltato.thinkwarecloud.cn.adapter.LiveFragViewPagerAdapter;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.DriveLogEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.DriveLogWorker;
import com.jaltato.thinkwarecloud.cn.util.CircleIndicator;
import com.jaltato.thinkwarecloud.cn.util.JsonUtil;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuLiveFrag extends MachLinkFragment implements View.OnClickListener, IContentListListener {
    private static final String TAG = "MainMenuLiveFrag";

    private ViewPager viewPager;
    private LiveFragViewPagerAdapter liveAdapter;
    private CircleIndicator mapIndicator;
    /**
     * Key and two values tag each request so the reply handler can tell a full reload ("type_all")
     * from a single-device refresh ("type_one").
     */
    private final String typeKey = "type";
    private final String typeAllValue = "type_all";
    private final String typeOneValue = "type_one";
    private Handler handler = new Handler();
    /**
     * Stays null until a full-list reply with result code "000" carries at least one entry.
     */
    private ArrayList<DriveLogEntry> driveLogs = null;
    private RuntimeEnv runtimeEnv = null;

    private TitleBarFrag.TitlebarListener titlebarListener = new MainMenuAlarmListener(this);

    @Override
    public void onSessionExpired(AbstractContentListWorker worker,
                                 ContentListRequest request) {
        // Only hides the progress; unlike the network and parsing failures, no toast is shown.
        Logger.d("CHECKS", "onSessionExpired(" + worker + ", " + request + ")");
        hideFullProgress();
    }

    @Override
    public void onParsingException(AbstractContentListWorker worker,
                                   ContentListRequest request) {
        Logger.d("CHECKS", "onParsingException(" + worker + ", " + request + ")");
        hideFullProgress();
        com.jaltato.thinkwarecloud.cn.common.Util.showToast(DashcamApplication.getContext(),
                getString(R.string.network_error_noti));
    }

    @Override
    public void onNetworkFailed(AbstractContentListWorker worker,
                                ContentListRequest request) {
        Logger.d("CHECKS", "onNetworkFailed(" + worker + ", " + request + ")");
        hideFullProgress();
        com.jaltato.thinkwarecloud.cn.common.Util.showToast(DashcamApplication.getContext(),
                getString(R.string.network_error_noti));
    }

    @Override
    public void onNetworkBlock(AbstractContentListWorker worker,
                               ContentListRequest request) {
        Logger.d("CHECKS", "onNetworkBlock(" + worker + ", " + request + ")");
        hideFullProgress();
        com.jaltato.thinkwarecloud.cn.common.Util.showToast(DashcamApplication.getContext(),
                getString(R.string.network_error_noti));
    }

    @Override
    public void onListFailed(AbstractContentListWorker worker,
                             ContentListRequest request) {
        // Like onSessionExpired, this hides the progress without a toast.
        Logger.d("CHECKS", "onListFailed(" + worker + ", " + request + ")");
        hideFullProgress();
    }

    /**
     * 현재 UUID와 일치하는 item을 driveLogs의 맨 앞으로 이동한다.
     */
    private void moveCurrentUuidToFront() {
        // Null covers the state before the first full reply, and a list of zero or one entry has
        // nothing to reorder.
        if (driveLogs == null || driveLogs.size() <= 1) {
            return;
        }

        // runtimeEnv is assigned in onCreateView, and the only caller checks it is non-null and
        // has a UUID first.
        String checkUuid = runtimeEnv.getUUID();
        // Never changes, so a matching entry always goes to index 0: with uuids [a, b, c] and
        // current uuid b, b is removed at 1 and inserted at 0, giving [b, a, c].
        int driveLogIndex = 0;

        for (int i = 0; i < driveLogs.size(); i++) {
            DriveLogEntry current = driveLogs.get(i);

            if (TextUtils.equals(checkUuid, current.getValue("uuid"))) {
                if (i != 0) {
                    // 원하는 아이템을 맨앞으로 이동
                    driveLogs.remove(i);
                    driveLogs.add(driveLogIndex, current);
                }
                // Stops at the first match, so later entries with the same uuid keep their place.
                break;
            }
        }
    }

    private void requestDriveLogList(String uuid) {
        // The resource string is a format template that receives the server URL.
        String localUrl = String.format(getResources().getString(R.string.request_drivelog_list), RequestHelper.getServerUrl());
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsArray = new JSONArray();
            // uuid가 비어 있으면 전체 목록을 요청한다
            if (!TextUtils.isEmpty(uuid)) {
                jsArray.put(uuid);
            }
            // An empty "uuids" array asks for every device; one element asks for that device only.
            jsonObject.put("uuids", jsArray);
            jsonObject.put("limit", "");
            String postParams = JsonUtil.replaceJsonchar(jsonObject.toString());
            HashMap<String, String> properties = new HashMap<String, String>();
            // 응답 처리 시 전체 목록인지 단일 항목 갱신인지 구분한다
            if (TextUtils.isEmpty(uuid)) {
                properties.put(typeKey, typeAllValue);
            } else {
                properties.put(typeKey, typeOneValue);
            }

            // The properties map goes out with the request and is read back in onListCompleted
            // through request.getHeaderProperty().
            RequestHelper.requestSgw("drivelog.list", localUrl, postParams, this, properties, handler);
        } catch (JSONException e) {
            // If the JSON cannot be built, the error is only printed and no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code is handled, and it just logs the camera connection state;
        // resultCode and data are not read.
        if (requestCode == 45067) {
            Log.d(TAG, "result ok");

            AmbaConnection ambaConnection = AmbaConnection.getInstance();
            Log.d(TAG, ambaConnection.getConnectionState() == Enums.AmbaConnectionState.Connected ? "connected" : "not disconnected");
        }
    }

    /**
     * Each handled button stores its page position as a tag keyed by its own view id; a missing
     * tag ends the click, and the parsed position indexes driveLogs.
     */
    public void onClick(View view) {
        Integer position = null;
        Fragment fragement = null;
        Bundle bundle = null;

        if (view.getId() == R.id.frag_main_menu_live_map_more_button) {
            Object obj = view.getTag(R.id.frag_main_menu_live_map_more_button);
            if (obj == null) {
                return;
            }

            // For example, a tag of "2" selects driveLogs.get(2).
            position = Integer.parseInt(obj.toString());
            fragement = new MapSettingFrag();
            bundle = new Bundle();
            bundle.putString("uuid", driveLogs.get(position).getValue("uuid"));
            // The nickname is stored Base64 encoded; the decoded bytes become a String in the
            // platform default charset.
            byte[] decodedString = Base64.decode(driveLogs.get(position).getValue("nickname"), Base64.DEFAULT);
            bundle.putString("nickname", new String(decodedString));
        } else if (view.getId() == R.id.frag_main_menu_live_view) {
            Object obj = view.getTag(R.id.frag_main_menu_live_view);
            if (obj == null) {
                return;
            }

            position = Integer.parseInt(obj.toString());
            fragement = new CarLocationFrag();
            bundle = new Bundle();
            bundle.putString("uuid", driveLogs.get(position).getValue("uuid"));
        } else if (view.getId() == R.id.frag_main_menu_live_noti_view_button) {
            // Opens the login screen for a result on the host activity, with call=main, and
            // returns without stacking a fragment.
            Intent intent = new Intent(mActivity, LoginActivity.class);
            intent.putExtra("call", "main");
            mActivity.startActivityForResult(intent, 104);
            return;
        } else if (view.getId() == R.id.frag_main_menu_live_location_view_button) {
            Object obj = view.getTag(R.id.frag_main_menu_live_location_view_button);
            if (obj == null) {
                return;
            }

            // Refreshes one device in place: a "type_one" request for its uuid, handled by the
            // update branch of onListCompleted.
            position = Integer.parseInt(obj.toString());
            // The progress shown here is hidden in onListCompleted for DriveLogWorker replies, or
            // in the failure callbacks.
            showFullProgress();
            requestDriveLogList(driveLogs.get(position).getValue("uuid"));
            return;
        } else if (view.getId() == R.id.frag_main_menu_live_button) {
            Object obj = view.getTag(R.id.frag_main_menu_live_button);
            if (obj == null) {
                return;
            }

            position = Integer.parseInt(obj.toString());
            fragement = new GeoFenceSettingFrag();
            bundle = new Bundle();
            bundle.putString("uuid", driveLogs.get(position).getValue("uuid"));
        } else {
            return;
        }

        // fragement is non-null here, because every branch that leaves it null returns earlier.
        fragement.setArguments(bundle);
        mActivity.stackFragment(fragement);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_main_menu_live, container, false);

        viewPager = (ViewPager) root.findViewById(R.id.frag_main_menu_live_map_viewpager);
        liveAdapter = new LiveFragViewPagerAdapter(mActivity, this);
        mapIndicator = (CircleIndicator) root.findViewById(R.id.frag_main_menu_live_map_viewpager_indicator);
        mActivity.applyTypefaceRecursive((ViewGroup) root);

        runtimeEnv = RuntimeEnv.getInstance(mActivity);
        // With a session but no mobile or Wi-Fi connection, no request is sent and no adapter is
        // set.
        if (!TextUtils.isEmpty(runtimeEnv.getSessionId())) {
            if (Util.isMobileConnected() || Util.isWifiConnected()) {
                requestDriveLogList("");
            }
        } else {
            viewPager.setAdapter(liveAdapter);
        }

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the pager's page views when the fragment's view is torn down.
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
    }

    /**
     * Handles only DriveLogWorker replies; other workers are ignored and the progress stays
     * visible.
     */
    public void onListCompleted(AbstractContentListWorker workerObj, ContentListRequest request) {
        if (workerObj instanceof DriveLogWorker) {
            DriveLogWorker driveLogWorker = (DriveLogWorker) workerObj;
            ArrayList<DriveLogEntry> drives = driveLogWorker.getBodyInfo();
            ArrayList<HeaderEntry> headers = driveLogWorker.getHeaderInfo();
            HashMap<String, String> headerProperty = request.getHeaderProperty();
            // The result code comes from the first header entry, so the reply must carry at least
            // one header.
            String code = headers.get(0).getValue("resultCd");
            // A null property map skips both branches, but the progress is still hidden below.
            if (headerProperty != null) {
                if (TextUtils.equals(headerProperty.get(typeKey), typeAllValue)) {
                    // Old pages and indicator dots are cleared first, so a failed or empty reply
                    // leaves no stale pages.
                    if (driveLogs != null && driveLogs.size() > 0) {
                        mapIndicator.removeAllViews();
                        viewPager.removeAllViews();
                        driveLogs.clear();
                    }
                    // Only "000" takes the data path; any other code shows the network error toast
                    // with the code in brackets, e.g. "... [101]".
                    if (TextUtils.equals(code, "000")) {
                        if (drives != null && drives.size() > 0) {
                            // The reply's list replaces driveLogs, and this same list goes to the
                            // adapter.
                            driveLogs = drives;

                            // Moves the phone's current device to the front so it shows as the
                            // first page.
                            if (runtimeEnv != null && !TextUtils.isEmpty(runtimeEnv.getUUID())) {
                                moveCurrentUuidToFront();
                            }

                            liveAdapter.setDataSet(driveLogs);
                        }
                    } else {
                        com.jaltato.thinkwarecloud.cn.common.Util.showToast(DashcamApplication.getContext(),
                                DashcamApplication.getContext().getString(R.string.network_error_noti) + " [" + code + "]");
                    }

                    // Set even after a failure or an empty reply, so the pager redraws from the
                    // adapter's current data.
                    viewPager.setAdapter(liveAdapter);

                    // Indicator dots are attached only when there are two or more pages.
                    if (driveLogs != null && driveLogs.size() > 1) {
                        mapIndicator.setViewPager(viewPager,
                                DashcamApplication.getContext().getResources().getDimensionPixelSize(R.dimen.y18),
                                DashcamApplication.getContext().getResources().getDimensionPixelSize(R.dimen.y24));
                    }
                } else {
                    // A single-device refresh: the first entry of the reply replaces, in place,
                    // the entry with the same uuid.
                    if (TextUtils.equals(code, "000")) {
                        //uuid update
                        if (driveLogs != null && drives != null && !drives.isEmpty()) {
                            for (int i = 0; i < driveLogs.size(); i++) {
                                if (TextUtils.equals(drives.get(0).getValue("uuid"), driveLogs.get(i).getValue("uuid"))) {
                                    driveLogs.remove(i);
                                    driveLogs.add(i, drives.get(0));
                                    // setAdapter rebuilds the pages; restoring the saved index
                                    // keeps the user on the page they were viewing, e.g. page 2
                                    // stays page 2.
                                    int save = viewPager.getCurrentItem();
                                    viewPager.setAdapter(liveAdapter);
                                    viewPager.setCurrentItem(save);
                                }
                            }
                        }
                    } else {
                        com.jaltato.thinkwarecloud.cn.common.Util.showToast(DashcamApplication.getContext(),
                                DashcamApplication.getContext().getString(R.string.network_error_noti) + " [" + code + "]");
                    }
                }
            }

            // Hides the progress shown by the location-refresh button, for success and error codes
            // alike.
            hideFullProgress();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title bar is reset on every resume: title set, all three buttons hidden, badge
        // shown, and this fragment's listener installed.
        mTitlebar.setTitle(R.string.label_cloud_tap_title);
        mTitlebar.setButtons(TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);
        mTitlebar.showBadgeButton(true);
        mTitlebar.setListener(titlebarListener);
    }

}
