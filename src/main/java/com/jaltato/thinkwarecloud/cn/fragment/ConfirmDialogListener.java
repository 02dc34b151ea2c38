/*
 * Dialog listener that runs the given Runnable only when BUTTON_2 is pressed, and returns true for
 * every button.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class ConfirmDialogListener implements DialogBase.DialogListener {

    final RecordListFrag fragment;
    final Runnable callback;

    ConfirmDialogListener(RecordListFrag frag, Runnable runnable) {
        this.fragment = frag;
        this.callback = runnable;
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex buttonIndex) {
        if (buttonIndex == DialogBase.ButtonIndex.BUTTON_2) {
            // Runs synchronously on the thread that delivered the click, before onButtonClicked
            // returns.
            this.callback.run();
        }
        return true;
    }
}
