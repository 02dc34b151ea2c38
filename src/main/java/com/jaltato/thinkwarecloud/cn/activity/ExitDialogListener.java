/*
 * Handles any button of the exit dialog by removing pending messages with what code 4 from
 * MainActivity's handler, then finishing the activity.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class ExitDialogListener implements DialogBase.DialogListener {
    final MainHandler handler;

    ExitDialogListener(MainHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
        // Removing the queued messages first stops them from being handled after finish is called.
        handler.activity.mHandler.removeMessages(4);
        handler.activity.finish();
        return true;
    }
}
