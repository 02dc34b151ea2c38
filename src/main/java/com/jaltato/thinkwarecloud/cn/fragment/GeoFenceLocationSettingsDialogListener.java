/*
 * Handles the dialog that offers to open location settings. On BUTTON_1 it dismisses the dialog,
 * opens the system location source settings screen and sends the geofence fragment back. Other
 * buttons do nothing but still return true.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class GeoFenceLocationSettingsDialogListener implements DialogBase.DialogListener {
    final GeoFenceAddFrag geoFenceAddFrag;

    GeoFenceLocationSettingsDialogListener(GeoFenceAddFrag geoFenceAddFrag)
    {
        this.geoFenceAddFrag = geoFenceAddFrag;
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex button) {
        if (button == DialogBase.ButtonIndex.BUTTON_1) {
            dialog.dismiss();
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            geoFenceAddFrag.startActivity(intent);
            geoFenceAddFrag.goBack();
        }

        return true;
    }
}
