/*
 * Preference-style menu with two arrow rows: download pushes a new FirmwareDownloadFrag onto the
 * activity's fragment stack, and upgrade asks FirmwareManager to prompt for an upgrade.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.res.Resources;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.data.PrefListItem;
import com.jaltato.thinkwarecloud.cn.firmware.FirmwareManager;
import com.jaltato.thinkwarecloud.cn.util.Logger;

public class FirmwareFrag extends PrefBaseFrag {
    private static final String TAG = "FirmwareFrag";
    private static final int ITEM_DOWNLOAD = 1;
    private static final int ITEM_UPGRADE = 2;

    @Override
    protected void setListItems() {
        Resources rsc = getActivity().getResources();
        int id = ITEM_DOWNLOAD;
        PrefListItem item = PrefListItem.newArrow(id, rsc.getString(R.string.firmware_download));
        mListAdapter.add(item);

        id = ITEM_UPGRADE;
        item = PrefListItem.newArrow(id, rsc.getString(R.string.firmware_upgrade));
        mListAdapter.add(item);
    }

    @Override
    protected void onItemSelected(int id) {
        // The cast means this fragment has to be hosted by MainActivity for stackFragment to be
        // reached.
        final MainActivity activity = (MainActivity) getActivity();

        switch (id) {
            case ITEM_DOWNLOAD:
                // A fresh download fragment is created on each selection.
                FirmwareDownloadFrag firmwareDownloadFrag = new FirmwareDownloadFrag();
                activity.stackFragment(firmwareDownloadFrag);
                break;

            case ITEM_UPGRADE:
                FirmwareManager fm = FirmwareManager.getInstance();
                fm.askUpgrade(activity, false);
                break;

            default:
                // Unknown ids are only logged.
                Logger.v(TAG, "Unhandled Item Selected: " + id);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mTitlebar.setTitle(R.string.menu_firmware);
        mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);
        mTitlebar.setListener(mCommonTitleListener);
    }
}
