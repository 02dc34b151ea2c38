/*
 * Switches both password fields of WifiSettingFrag between masked and visible text when the
 * checkbox changes, keeping each caret in place.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final WifiSettingFrag wifiSettingFrag;

    PasswordVisibilityListener(WifiSettingFrag frag) {
        this.wifiSettingFrag = frag;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        int passwordTarget;
        int passwordVerifyTarget;
        int extraFlags = 16;

        if (checked) {
        } else {
            extraFlags = 0;
        }
        // Checked gives 16|128|1 = 145, a visible-password text field; unchecked gives 128|1 =
        // 129, a masked password.
        int inputType = (extraFlags | 128) | 1;

        // The caret offsets are read before setInputType and restored after it, so the switch does
        // not move the cursor.
        passwordTarget = wifiSettingFrag.newPasswordEdit.getSelectionStart();
        passwordVerifyTarget = wifiSettingFrag.verifyPasswordEdit.getSelectionStart();

        wifiSettingFrag.newPasswordEdit.setInputType(inputType);
        wifiSettingFrag.verifyPasswordEdit.setInputType(inputType);

        wifiSettingFrag.newPasswordEdit.setSelection(passwordTarget);
        wifiSettingFrag.verifyPasswordEdit.setSelection(passwordVerifyTarget);
    }
}
