/*
 * Connects dialog cancellation to a cancel action handed in from outside: when the dialog is
 * cancelled, it logs under the firmware fragment's tag and then runs the Runnable given at
 * construction.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.DialogInterface;

import com.jaltato.thinkwarecloud.cn.util.Logger;

/**
 * Runs the cancel action when the progress dialog is cancelled.
 */
class DownloadCancelListener implements DialogInterface.OnCancelListener {

    final FirmwareDownloadFrag downloadFrag;
    final Runnable cancelAction;

    DownloadCancelListener(final FirmwareDownloadFrag frag, final Runnable action) {
        super();
        this.downloadFrag = frag;
        this.cancelAction = action;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        Logger.v(FirmwareDownloadFrag.TAG, "ProgressDialog.onCancel");
        this.cancelAction.run();
    }
}
