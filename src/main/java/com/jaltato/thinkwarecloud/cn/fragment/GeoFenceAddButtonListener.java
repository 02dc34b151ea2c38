/*
 * Handles the geofence add dialog's buttons. The first button navigates back. The second button
 * only shows a toast asking for location info when the fragment has no address yet.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;
import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class GeoFenceAddButtonListener implements DialogBase.DialogListener {
    final GeoFenceAddFrag fragment;

    GeoFenceAddButtonListener(GeoFenceAddFrag frag) {
        this.fragment = frag;
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex buttonIndex) {

        if (buttonIndex == DialogBase.ButtonIndex.BUTTON_1) {
            this.fragment.goBack();
        } else if (buttonIndex == DialogBase.ButtonIndex.BUTTON_2 && TextUtils.isEmpty(this.fragment.address)) {
            Util.showToast(this.fragment.getContext(), this.fragment.getString(R.string.main_map_location_info_noti));
        }
        return true;
    }
}
