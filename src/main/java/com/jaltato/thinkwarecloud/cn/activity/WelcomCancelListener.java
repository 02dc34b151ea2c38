/*
 * When the dialog is cancelled, overwrites the saved SSID and SSID password in the shared
 * RuntimeEnv with empty strings, then dismisses the dialog given at construction.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.DialogInterface;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;

class WelcomCancelListener implements DialogInterface.OnCancelListener {
    private final WelcomActivity activity;
    private final MessageDialog dialog;

    WelcomCancelListener(WelcomActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Reaches the shared settings through the application context rather than the activity.
        RuntimeEnv runtimeEnv = RuntimeEnv.getInstance(DashcamApplication.getContext());
        runtimeEnv.setSsid("", "");
        runtimeEnv.setSsidPassword("");
        dialog.dismiss();
    }
}
