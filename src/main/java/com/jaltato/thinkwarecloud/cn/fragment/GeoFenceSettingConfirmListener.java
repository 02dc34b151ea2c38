/*
 * Confirm dialog handler for geofence settings. The second button sends a monitoring modify
 * request with true; any other button does nothing but return true.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class GeoFenceSettingConfirmListener implements DialogBase.DialogListener {

    final GeoFenceSettingFrag fragment;

    GeoFenceSettingConfirmListener(GeoFenceSettingFrag frag) {
        this.fragment = frag;
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex buttonIndex) {

        if (buttonIndex == DialogBase.ButtonIndex.BUTTON_2) {
            this.fragment.requestMonitoringModify(true);
        }
        return true;
    }
}
