package com.jaltato.thinkwarecloud.cn.activity;

import android.content.DialogInterface;

/**
 * Cancelling the permission dialog ends the app, like its end button.
 */
class PermissionCancelListener implements DialogInterface.OnCancelListener {
    final PermissionActivity activity;

    PermissionCancelListener(PermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Any cancel of the dialog ends the app, not only a button press.
        activity.applicationFinish();
    }
}
