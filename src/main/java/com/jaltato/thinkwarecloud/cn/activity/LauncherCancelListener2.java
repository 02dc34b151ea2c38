/*
 * Cancelling the attached dialog restarts the launcher's device search by calling
 * LauncherActivity.startSearchFlow.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.DialogInterface;

class LauncherCancelListener2 implements DialogInterface.OnCancelListener {

    final LauncherActivity activity;

    LauncherCancelListener2(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.startSearchFlow();
    }
}
