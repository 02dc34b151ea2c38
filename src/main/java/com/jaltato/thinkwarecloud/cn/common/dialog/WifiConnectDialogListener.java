/*
 * Handles the buttons of the password prompt for one access point. The second button starts a
 * connection with the typed password, marks the point as connecting in the list and forces a new
 * scan. The first button resumes scanning.
 */
package com.jaltato.thinkwarecloud.cn.common.dialog;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.apmanager.AccessPoint;
import com.jaltato.thinkwarecloud.cn.common.Util;

class WifiConnectDialogListener implements DialogBase.DialogListener {
    final WifiListDialog wifiListDialog;
    final AccessPoint accessPoint;

    WifiConnectDialogListener(WifiListDialog dialog, AccessPoint point) {
        this.wifiListDialog = dialog;
        this.accessPoint = point;
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
        if (index == DialogBase.ButtonIndex.BUTTON_2) {
            // The dialog passed in is cast to EditTextDialog, so this listener must only be
            // attached to one.
            String password = ((EditTextDialog)dialog).getEditTextString();
            if (password != null && !password.isEmpty()) {
                this.accessPoint.connect(this.wifiListDialog.getActivity(), password, false);
                this.wifiListDialog.adapter.setAccessPointInConnecting(this.accessPoint);
                this.wifiListDialog.adapter.notifyDataSetChanged();
                this.wifiListDialog.apManager.forceScan(false);
            } else {
                Util.showToast(DashcamApplication.getContext(), DashcamApplication.getContext().getString(R.string.event_password_input));
                return false;
            }
        } else if (index == DialogBase.ButtonIndex.BUTTON_1) {
            // Any other button index falls through and returns true without touching the scan.
            this.wifiListDialog.apManager.resumeScan();
        }

        return true;
    }
}
