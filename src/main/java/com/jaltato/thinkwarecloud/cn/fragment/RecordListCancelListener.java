/*
 * Logs a dialog cancel and then runs the callback supplied at construction.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.DialogInterface;

import com.jaltato.thinkwarecloud.cn.util.Logger;

class RecordListCancelListener implements DialogInterface.OnCancelListener {

    final RecordListFrag fragment;
    final Runnable callback;

    RecordListCancelListener(RecordListFrag frag, Runnable runnable) {
        this.fragment = frag;
        this.callback = runnable;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        Logger.v("RecordListFrag", "ProgressDialog.onCancel");
        // The callback must be non-null, or cancelling throws a NullPointerException after the log
        // line.
        this.callback.run();
    }
}
