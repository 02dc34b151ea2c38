/*
 * Dialog listener for the device-name edit screen: the second button asks the fragment to delete
 * the device, while the first button and any other index do nothing, and every click returns true.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class DeviceNameEditDialogListener implements DialogBase.DialogListener {
    final DeviceNameEditFrag fragment;

    DeviceNameEditDialogListener(DeviceNameEditFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex ButtonIndex) {
        switch (ButtonIndex) {
            // default shares the BUTTON_1 branch, so any index not listed is ignored.
            default:
            case BUTTON_1: {
                // do nothing
                break;
            }
            case BUTTON_2: {
                this.fragment.requestDeviceDelete();
                break;
            }
        }
        return true;
    }
}
