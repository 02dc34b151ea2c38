package com.jaltato.thinkwarecloud.cn.activity;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

/**
 * Opens the device location settings from the guide screen's dialog.
 */
class LocationSettingsDialogListener implements DialogBase.DialogListener {
    final GuideLineActivity activity;

    LocationSettingsDialogListener(GuideLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
        if (index == DialogBase.ButtonIndex.BUTTON_1) {
            dialog.dismiss();
            try {
                // If the location settings screen cannot be started, accessibility settings are
                // opened instead. The dialog is consumed for every button.
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            } catch (Exception e) {
                activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
            }
        }
        return true;
    }
}
