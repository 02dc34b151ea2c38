package com.jaltato.thinkwarecloud.cn.common.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.util.Logger;

/**
 * Strips characters that Util.isPasswordCode rejects as the user types, and enables the second
 * button only once at least 8 characters remain.
 */
class PasswordTextWatcher implements TextWatcher {
    final PasswordDialog passwordDialog;

    PasswordTextWatcher(PasswordDialog dialog) {
        this.passwordDialog = dialog;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        boolean removed = false;
        // walk backwards so deleting a char does not shift the ones still to check
        for (int index = editable.length() - 1; index >= 0; --index) {
            if (index >= editable.length()) {
                continue;
            }
            char ch = editable.charAt(index);
            if (!Util.isPasswordCode(ch)) {
                // Deleting from the Editable re-enters afterTextChanged; the nested pass may
                // shorten the text, so indexes past the end are skipped above.
                editable.delete(index, index + 1);
                Logger.d("PasswordDialog", "Unacceptable char = " + String.valueOf((int) ch));
                removed = true;
            }
        }

        // The toast is shown once per edit, however many characters were removed.
        if (removed) {
            Context context = this.passwordDialog.mContext;
            Util.showToast(context, context.getString(R.string.msg_wifi_setting));
        }

        // The length is checked after stripping, so rejected characters never count toward the
        // 8-character minimum.
        if (editable.length() >= 8) {
            this.passwordDialog.mButton2.setEnabled(true);
        } else {
            this.passwordDialog.mButton2.setEnabled(false);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
