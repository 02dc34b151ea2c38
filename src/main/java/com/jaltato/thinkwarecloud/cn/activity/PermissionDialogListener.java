/*
 * Handles the two buttons of the dialog that PermissionActivity shows when permissions are
 * blocked. The listener holds only the activity and calls back into it.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

/**
 * BUTTON_1 ends the app; BUTTON_2 opens this app's page in the system settings, where blocked
 * permissions can be allowed.
 */
class PermissionDialogListener implements DialogBase.DialogListener {
    final PermissionActivity activity;

    PermissionDialogListener(PermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
        if (index == DialogBase.ButtonIndex.BUTTON_1) {
            activity.applicationFinish();
        } else if (index == DialogBase.ButtonIndex.BUTTON_2) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package:" URI names which app the details-settings action opens. Without it,
            // the intent has no target app.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        }
        // Returns true for every index. Any index other than the two handled does nothing.
        return true;
    }
}
