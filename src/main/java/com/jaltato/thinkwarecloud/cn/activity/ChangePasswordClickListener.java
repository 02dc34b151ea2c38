/*
 * On click, validates the form and requests a password change with the activity's newPassword only
 * when validation passes.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.view.View;

class ChangePasswordClickListener implements View.OnClickListener {
    final ChangePasswordActivty activity;

    ChangePasswordClickListener(ChangePasswordActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.validateInput()) {
            activity.requestPasswordChange(activity.newPassword);
        }
    }
}
