/*
 * Handles the progress dialog's buttons: only BUTTON_1 counts as cancel, and it logs the tap
 * before running the supplied callback.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class ProgressDialogListener implements DialogBase.DialogListener {

    final RecordListFrag fragment;
    final Runnable callback;

    ProgressDialogListener(RecordListFrag frag, Runnable runnable) {
        this.fragment = frag;
        this.callback = runnable;
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex buttonIndex) {
        // Every other button index runs nothing.
        if (buttonIndex == DialogBase.ButtonIndex.BUTTON_1) {
            Logger.v("RecordListFrag", "ProgressDialog.onButtonClick cancel");
            this.callback.run();
        }
        // The same true is returned for every button, whether or not the callback ran.
        return true;
    }
}
