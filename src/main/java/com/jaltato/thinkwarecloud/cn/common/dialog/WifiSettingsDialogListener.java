/*
 * Dialog button handler that opens the system Wi-Fi settings screen from the Wi-Fi list dialog
 * when the second button is pressed; other buttons only return true.
 */
package com.jaltato.thinkwarecloud.cn.common.dialog;

import android.app.Dialog;
import android.content.Intent;

class WifiSettingsDialogListener implements DialogBase.DialogListener {
    final WifiListDialog wifiListDialog;

    WifiSettingsDialogListener(WifiListDialog dialog) {
        this.wifiListDialog = dialog;
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
        if (index == DialogBase.ButtonIndex.BUTTON_2) {
            // The action string is the platform's Wi-Fi settings intent action.
            Intent intent = new Intent("android.settings.WIFI_SETTINGS");
            this.wifiListDialog.startActivity(intent);
        } else if (index == DialogBase.ButtonIndex.BUTTON_1) {
            ;
        }

        return true;
    }
}
