/*
 * Disables an EditTextDialog's second button while its text field holds fewer than eight
 * characters, rechecking after every edit.
 */
package com.jaltato.thinkwarecloud.cn.common.dialog;

import android.text.Editable;
import android.text.TextWatcher;

class PasswordLengthWatcher implements TextWatcher {
    final EditTextDialog dialog;

    PasswordLengthWatcher(EditTextDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        // If editText is null the button is enabled. An empty field (length 0) disables it.
        if (dialog.editText != null && dialog.editText.length() < 8) {
            dialog.mButton2.setEnabled(false);
        } else {
            dialog.mButton2.setEnabled(true);
        }
    }
}
