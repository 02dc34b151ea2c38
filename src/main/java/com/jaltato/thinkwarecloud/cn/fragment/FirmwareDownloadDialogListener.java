/*
 * Handles taps on the firmware download confirmation dialog built by the prompt task; only the
 * second button starts the fragment's download, and every tap returns true.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class FirmwareDownloadDialogListener implements DialogBase.DialogListener {
    final FirmwareDownloadPromptTask runnable;

    FirmwareDownloadDialogListener(final FirmwareDownloadPromptTask task) {
        runnable = task;
    }
    
    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex less) {
        if (less == DialogBase.ButtonIndex.BUTTON_2) {
            runnable.frag.startDownload();
        }
        return true;
    }

}
