/*
 * Dialog callback for LocalMediaActivity. Whichever button is pressed, the dialog is dismissed
 * first and then the activity is finished. onButtonClicked always returns true.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class FinishDialogListener implements DialogBase.DialogListener {
    final LocalMediaActivity mediaActivity;

    FinishDialogListener(LocalMediaActivity activity) {
        this.mediaActivity = activity;
    }

    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
        dialog.dismiss();
        this.mediaActivity.finish();
        return true;
    }
}
