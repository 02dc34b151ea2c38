/*
 * Cancel listener for a progress dialog. It logs the cancel and runs the action it was given, such
 * as a CancelDownloadRunnable.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.DialogInterface;

import com.jaltato.thinkwarecloud.cn.util.Logger;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final CustomerSupportFrag fragment;
    final Runnable onCancelAction;

    ProgressCancelListener(CustomerSupportFrag customerSupportFrag, Runnable action) {
        this.fragment = customerSupportFrag;
        this.onCancelAction = action;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        Logger.v("CustomerSupportFrag", "ProgressDialog.onCancel");
        // The action runs synchronously on the thread that delivers the cancel event.
        onCancelAction.run();
    }
}
