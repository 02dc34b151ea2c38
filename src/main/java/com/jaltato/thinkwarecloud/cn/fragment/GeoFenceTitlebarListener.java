/*
 * Routes title bar presses on the geofence add screen. BACK shows message dialog 0 on the
 * fragment. SAVE creates the geofence only when an address is set, and otherwise shows a toast
 * with the location notice string.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.Util;

class GeoFenceTitlebarListener implements TitleBarFrag.TitlebarListener {
    final GeoFenceAddFrag geoFenceAddFrag;

    GeoFenceTitlebarListener(GeoFenceAddFrag geoFenceAddFrag)
    {
        this.geoFenceAddFrag = geoFenceAddFrag;
    }

    @Override
    public void onButton(TitleBarFrag.ButtonIndex index, TitleBarFrag.ButtonType type) {
        if (type == TitleBarFrag.ButtonType.BACK) {
            geoFenceAddFrag.showMessageDialog(0);
        } else if (type == TitleBarFrag.ButtonType.SAVE) {
            // TextUtils.isEmpty treats both a null and an empty address as missing, so saving is
            // blocked until an address is known.
            if (!TextUtils.isEmpty(geoFenceAddFrag.address)) {
                geoFenceAddFrag.requestCreateGeoFence();
            } else {
                Util.showToast(geoFenceAddFrag.getContext(), geoFenceAddFrag.getString(R.string.main_map_location_info_noti));
            }
        }
    }
}
