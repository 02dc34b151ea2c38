/*
 * Menu of recording categories held on the connected camera, plus a downloads entry. setListItems
 * builds six arrow items; the five camera categories are enabled only when isConnected() is true,
 * while downloads is always enabled. onItemSelected opens a RecordListFrag set to the matching
 * AmbaFile.Type, or a DownloadsFrag for downloads. When the camera connection changes,
 * onAmbaStateChanged re-attaches the fragment so the list is rebuilt with the new enabled state.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.os.Bundle;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.data.PrefListItem;
import com.jaltato.thinkwarecloud.cn.util.Logger;

public class MainMenuRecordListFrag extends PrefBaseFrag {

    @SuppressWarnings("unused")
	private static final String TAG = "MainMenuRecordListFrag";

    /**
     * Item ids passed to newArrow in setListItems and matched in onItemSelected.
     */
    private static final int ITEM_CONTINUOUS = 1;
    private static final int ITEM_CONTINUOUS_ALT = 1;
    private static final int ITEM_CONTINUOUS_EVENT = 2;
    private static final int ITEM_PARKING_MOTION = 3;
    private static final int ITEM_PARKING_EVENT = 4;
    private static final int ITEM_MANUAL = 5;
    private static final int ITEM_DOWNLOADS = 6;

    private PrefListItem continuousItem;
    private PrefListItem continuousEventItem;
    private PrefListItem parkingMotionItem;
    private PrefListItem parkingEventItem;
    private PrefListItem manualItem;
    private PrefListItem downloadsItem;
    /**
     * This field has the same name as the inherited listener and hides it, so onStart in this
     * class installs a RecordListBackListener.
     */
    private TitleBarFrag.TitlebarListener mCommonTitleListener = new RecordListBackListener(this);

    @Override
    public void onAmbaStateChanged() {
        // 연결이 끊어지거나 연결되면 Fragment 를 다시 붙여 화면을 새로고침한다.
        if (AmbaConnection.getInstance().getConnectionState() == Enums.AmbaConnectionState.NotConnected || isConnected()) {
            // Detaching and then attaching rebuilds the view, so setListItems runs again and the
            // items get disabled or enabled. This happens on NotConnected and when connected.
            mActivity.getSupportFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onItemSelected(int index) {
        Logger.d(TAG, "onItemSelected(" + index + ")");

        // Typed as RecordListFrag, so DownloadsFrag must be a subclass for the downloads case to
        // compile; it also takes setType.
        RecordListFrag f = null;
        switch (index) {
            case ITEM_CONTINUOUS:
                f = new RecordListFrag();
                f.setType(AmbaFile.Type.Contiuous);
                break;
            case ITEM_CONTINUOUS_EVENT:
                f = new RecordListFrag();
                f.setType(AmbaFile.Type.Event);
                break;
            case ITEM_PARKING_MOTION:
                f = new RecordListFrag();
                f.setType(AmbaFile.Type.Motion);
                break;
            case ITEM_PARKING_EVENT:
                f = new RecordListFrag();
                f.setType(AmbaFile.Type.Park);
                break;
            case ITEM_MANUAL:
                f = new RecordListFrag();
                f.setType(AmbaFile.Type.Manual);
                break;
            case ITEM_DOWNLOADS:
                f = new DownloadsFrag();
                f.setType(AmbaFile.Type.Download);
                break;
        }
        // An id outside the listed cases leaves f null and nothing is stacked.
        if (f != null) {
            mActivity.stackFragment(f);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mSetting is reset to null on every resume.
        mSetting = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        mTitlebar.setTitle(R.string.menu_label_reclist);
        // A back button is shown and the badge hidden on this sub-menu.
        mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);
        mTitlebar.showBadgeButton(false);
        mTitlebar.setListener(mCommonTitleListener);
    }

    @Override
    protected void setListItems() {
        // Read once per build; onAmbaStateChanged forces a rebuild so the enabled state follows
        // the connection.
        boolean isConnected = isConnected();

        continuousItem = PrefListItem.newArrow(ITEM_CONTINUOUS, getResources().getString(R.string.common_continuous));
        continuousItem.setEnabled(isConnected);
        mListAdapter.add(continuousItem);
        continuousEventItem = PrefListItem.newArrow(ITEM_CONTINUOUS_EVENT, getResources().getString(R.string.common_cont_event));
        continuousEventItem.setEnabled(isConnected);
        mListAdapter.add(continuousEventItem);
        parkingMotionItem = PrefListItem.newArrow(ITEM_PARKING_MOTION, getResources().getString(R.string.common_parking_motion));
        parkingMotionItem.setEnabled(isConnected);
        mListAdapter.add(parkingMotionItem);
        parkingEventItem = PrefListItem.newArrow(ITEM_PARKING_EVENT, getResources().getString(R.string.common_parking_event));
        parkingEventItem.setEnabled(isConnected);
        mListAdapter.add(parkingEventItem);
        manualItem = PrefListItem.newArrow(ITEM_MANUAL, getResources().getString(R.string.common_manual_rec));
        manualItem.setEnabled(isConnected);
        mListAdapter.add(manualItem);
        // The only item not gated on the connection, so it stays selectable when no camera is
        // connected.
        downloadsItem = PrefListItem.newArrow(ITEM_DOWNLOADS, getResources().getString(R.string.common_downloads));
        mListAdapter.add(downloadsItem);
    }
}
