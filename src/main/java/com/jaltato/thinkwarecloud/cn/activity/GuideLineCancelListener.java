/*
 * Dismisses the dialog when it is cancelled, with no other effect on GuideLineActivity.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.DialogInterface;

class GuideLineCancelListener implements DialogInterface.OnCancelListener {
    final GuideLineActivity activity;

    GuideLineCancelListener(GuideLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        return;
    }
}
