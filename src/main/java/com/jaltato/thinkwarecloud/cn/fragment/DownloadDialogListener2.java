/*
 * Dialog button listener that runs the given cancel action only when BUTTON_1 is pressed, logging
 * the press under the firmware fragment's tag first.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class DownloadDialogListener2 implements DialogBase.DialogListener {

    final FirmwareDownloadFrag downloadFrag;
    final Runnable cancelAction;

    DownloadDialogListener2(final FirmwareDownloadFrag frag, final Runnable action) {
        super();
        this.downloadFrag = frag;
        this.cancelAction = action;
    }

    @Override
    public boolean onButtonClicked(final Dialog dialog, final DialogBase.ButtonIndex buttonIndex) {
        if (buttonIndex == DialogBase.ButtonIndex.BUTTON_1) {
            Logger.v(FirmwareDownloadFrag.TAG, "ProgressDialog.onButtonClick cancel");
            this.cancelAction.run();
        }
        // Returns true for every button index, not only for BUTTON_1.
        return true;
    }
}
