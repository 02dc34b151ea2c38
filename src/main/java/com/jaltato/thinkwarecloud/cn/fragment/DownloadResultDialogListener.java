/*
 * Handles the button press on the dialog that reports a download result. Only BUTTON_1 acts: it
 * dismisses the dialog, and if the file already existed it first asks the fragment to check for a
 * firmware upgrade.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.firmware.FirmwareManager;

class DownloadResultDialogListener implements DialogBase.DialogListener {
    final FirmwareDownloadFrag downloadFrag;
    final FirmwareManager.DownloadResult result;

    DownloadResultDialogListener(FirmwareDownloadFrag downloadFrag, FirmwareManager.DownloadResult result)
    {
        this.downloadFrag = downloadFrag;
        this.result = result;
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex button) {
        if (button == DialogBase.ButtonIndex.BUTTON_1) {
            if (result == FirmwareManager.DownloadResult.FileAlreadyExists) {
                downloadFrag.checkFirmwareUpgrade();
            }
            dialog.dismiss();
        }
        // Returns true for every button, including ones that do nothing here.
        return true;
    }
}
