/*
 * Switches the password dialog's edit text between masked and plain input by changing the password
 * variation bit of its input type whenever the visibility check box changes.
 */
package com.jaltato.thinkwarecloud.cn.common.dialog;

import android.widget.CompoundButton;

class PasswordVisibilityListener2 implements CompoundButton.OnCheckedChangeListener {
    final PasswordDialog passwordDialog;

    PasswordVisibilityListener2(PasswordDialog dialog) {
        this.passwordDialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int inputType = this.passwordDialog.passwordEditText.getInputType();
        // 128 is the password variation flag of the input type
        if (isChecked) {
            // XOR clears the bit only when it is set, while unchecking always sets it again with
            // OR.
            inputType ^= 128;
        } else {
            inputType |= 128;
        }

        this.passwordDialog.passwordEditText.setInputType(inputType);
    }
}
