/*
 * Dialog listener for geofence settings that ignores which button was pressed, takes no other
 * action and returns true.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class GeoFenceSettingDialogListener implements DialogBase.DialogListener {

    final GeoFenceSettingFrag fragment;

    GeoFenceSettingDialogListener(GeoFenceSettingFrag frag) {
        this.fragment = frag;
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex buttonIndex) {
        return true;
    }

}
