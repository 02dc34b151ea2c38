/*
 * Settings list with two arrow entries, one opening the hotspot settings screen and one opening
 * the Wi-Fi settings screen. The fragment pops itself off the back stack whenever the camera
 * connection state is NotConnected; it checks this on resume and on every state change. The
 * hotspot entry is added but disabled while the state is ClientConnected.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.res.Resources;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.data.PrefListItem;
import com.jaltato.thinkwarecloud.cn.util.Logger;

public class ConnectionSettingFrag extends PrefBaseFrag
{

    /**
     * Item ids that setListItems assigns to the entries and onItemSelected switches on. Any other
     * index is only logged.
     */
    private static final int ITEM_HOTSPOT = 1;
    private static final int ITEM_WIFI = 2;

    private static final String TAG = "ConnectionSettingFrag";

    @Override
    public void onAmbaStateChanged()
    {
        super.onAmbaStateChanged();

        // Close if we are disconnected
        if (AmbaConnection.getInstance().getConnectionState().equals(Enums.AmbaConnectionState.NotConnected))
        {
            // Pops the top back-stack entry, which is normally this screen.
            mActivity.getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onItemSelected(int index)
    {
        switch (index)
        {

            case ITEM_HOTSPOT:
            {
                // Each selection pushes a new screen onto the activity's stack.
                mActivity.stackFragment(new HotspotSettingFrag());
                break;
            }
            case ITEM_WIFI:
            {
                mActivity.stackFragment(new WifiSettingFrag());
                break;
            }
            default:
            {
                Logger.v(TAG, "Unhandled Item Selected: " + index);
                break;
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Close if we are disconnected
        if (AmbaConnection.getInstance().getConnectionState().equals(Enums.AmbaConnectionState.NotConnected))
        {
            // Repeats the check made in onAmbaStateChanged, in case the connection dropped while
            // this screen was not resumed.
            mActivity.getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Setup titlebar
        mTitlebar.setTitle(R.string.str_connection_setting);
        mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);
        mTitlebar.showBadgeButton(false);
        mTitlebar.setListener(mCommonTitleListener);
    }

    @Override
    protected void setListItems()
    {
        // Fill in the list
        Resources res = getActivity().getResources();

        // Get Our Connection type
        Enums.AmbaConnectionState connectionState = AmbaConnection.getInstance().getConnectionState();

        PrefListItem hotspotItem = PrefListItem.newArrow(ITEM_HOTSPOT, res.getString(R.string.str_hotspot_setting));
        // While ClientConnected, the hotspot entry is shown but cannot be selected; the Wi-Fi
        // entry is always enabled.
        if (connectionState.equals(Enums.AmbaConnectionState.ClientConnected))
        {
            hotspotItem.setEnabled(false);
        }
        mListAdapter.add(hotspotItem);

        PrefListItem item = PrefListItem.newArrow(ITEM_WIFI, res.getString(R.string.menu_wifi_setting));
        mListAdapter.add(item);
    }
}
