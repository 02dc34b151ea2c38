/*
 * Screen that shows the hotspot the device reports and lists the hotspots it has saved. On each
 * resume it sets up the title bar, asks the AmbaConnection singleton for AP info, and requests the
 * hotspot list behind a full-screen progress when the link is Connected or ClientConnected and
 * ready. Tapping a row opens a cancel/confirm dialog carrying that row's id. The info button
 * stacks a HotspotInfoFrag built from the stored hotspot string. Whenever the connection is
 * reported NotConnected, the fragment pops itself off the back stack.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.adapter.PrefListAdapter;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.Util;

public class HotspotSettingFrag extends MachLinkFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final String TAG = "HotspotSettingFrag";

    TextView connectedHotspotName;
    private ImageView connectedHotspotLoading;
    private Button connectedHotspotInfoButton;
    private ListView hotspotListView;

    /**
     * Backs the list view, and its row ids feed the confirmation dialog.
     */
    PrefListAdapter hotspotAdapter;

    String hotspotSsid;
    String hotspotPassword;

    AmbaConnection ambaConnection = null;

    /**
     * Built at field initialization, so it exists before onCreateView hands it to the adapter.
     */
    private PrefListAdapter.HotspotInfoListener hotspotInfoListener = new HotspotInfoClickListener(this);

    private TitleBarFrag.TitlebarListener titlebarListener = new HotspotTitlebarListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first, because the superclass sets the mActivity and mTitlebar that
        // onCreateView and onResume use.
        super.onCreate(savedInstanceState);
        ambaConnection = AmbaConnection.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_hotspot_setting, container, false);

        connectedHotspotName = (TextView) view.findViewById(R.id.connected_hotspot_name);
        connectedHotspotLoading = (ImageView) view.findViewById(R.id.connected_hotspot_loading);
        connectedHotspotInfoButton = (Button) view.findViewById(R.id.connected_hotspot_info);
        connectedHotspotInfoButton.setOnClickListener(this);

        hotspotListView = (ListView) view.findViewById(R.id.hotspot_listview);
        hotspotAdapter = new PrefListAdapter(mActivity);
        hotspotAdapter.setHotspotInfoClicklistener(hotspotInfoListener);
        hotspotListView.setAdapter(hotspotAdapter);
        hotspotListView.setOnItemClickListener(this);

        // Applies the app typeface to every view in the inflated tree, and the adapter gets the
        // same typeface for the rows it builds later.
        mActivity.applyTypefaceRecursive((ViewGroup) view);
        hotspotAdapter.setTypeface(RuntimeEnv.getInstance(mActivity).getTypeface());

        return view;
    }

    @Override
    public void onClick(View v) {
        Logger.d(TAG, "onClick()");
        switch (v.getId()) {
            case R.id.connected_hotspot_info:
                // 현재 연결중인 핫스팟 정보
                if (!TextUtils.isEmpty(Util.getHotspotInfo(mActivity))) {
                    // The stored info is one string split on a literal bar, escaped because split
                    // takes a regex, so "Home|pass1" yields SSID "Home" and password "pass1".
                    String[] split = Util.getHotspotInfo(mActivity).split("\\|");
                    Bundle res = new Bundle();
                    res.putString("key_hotspot_ssid", split[0]);
                    res.putString("key_hotspot_password", split[1]);
                    HotspotInfoFrag hotspotInfoFrag = new HotspotInfoFrag();
                    hotspotInfoFrag.setArguments(res);
                    mActivity.stackFragment(hotspotInfoFrag);
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        mTitlebar.setTitle(R.string.str_hotspot_setting);
        mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.ADD);
        mTitlebar.showBadgeButton(false);
        // The title bar is shared across screens, so each resume re-applies this screen's title,
        // buttons and listener.
        mTitlebar.setListener(titlebarListener);

        loadApInfo();

        requestHotspotList();

        // Checked after the requests are issued, so if the link is down the screen leaves at once.
        if (ambaConnection.getConnectionState().equals(Enums.AmbaConnectionState.NotConnected)) {
            mActivity.getSupportFragmentManager().popBackStack();
        }
    }

    private void loadApInfo() {
        ambaConnection.BlakcboxApInfo(new ApInfoResultListener(this));
    }

    protected void requestHotspotList() {
        Enums.AmbaConnectionState state = ambaConnection.getConnectionState();
        // Only Connected and ClientConnected go on; any other state logs a warning and returns
        // without showing progress.
        if (state != Enums.AmbaConnectionState.Connected && state != Enums.AmbaConnectionState.ClientConnected) {
            Logger.w(TAG, "State is not Connected on requestList(): " + state);
            return;
        }

        if (!ambaConnection.isReady()) {
            return;
        }

        // Progress is shown only after both checks pass, so an early return never leaves it
        // visible.
        showFullProgress();

        // 핫스팟 리스트 요청
        ambaConnection.getHotspotList(new HotspotResultListener(this), "hotspot_info");
    }

    private void showHotspotConfirmDialog(int id) {
        Logger.v(TAG, "showDataDownloadDialog()");

        String line1 = getResources().getString(R.string.dlg_wifi_config_messege1);
        String line2 = getResources().getString(R.string.dlg_wifi_config_messege2);

        MessageDialog dialog = new MessageDialog(mActivity);
        dialog.setTitle(R.string.btn_confirm);
        dialog.setMainText(line1);
        dialog.setSubCenterText(line2);

        dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_cancel);
        dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.btn_confirm);
        // Button 1 cancels and button 2 confirms, and the listener receives the hotspot id chosen
        // in onItemClick.
        dialog.setListener(new HotspotDeleteListener(this, id));

        dialog.show();
    }

    @Override
    public void onAmbaStateChanged() {
        super.onAmbaStateChanged();

        if (ambaConnection.getConnectionState().equals(Enums.AmbaConnectionState.NotConnected)) {
            // Hidden before popping, so the progress is not left showing once this screen is gone.
            hideFullProgress();
            mActivity.getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.d(TAG, "onItemClick(" + position + ")");
        // The adapter item's id, not the list position, identifies the hotspot passed to the
        // dialog.
        int hotspotId = hotspotAdapter.getItem(position).id;
        showHotspotConfirmDialog(hotspotId);
    }


}
