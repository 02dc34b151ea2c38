/*
 * Switches an EditTextDialog's field between two text input types when its checkbox toggles, and
 * keeps the caret where it was.
 */
package com.jaltato.thinkwarecloud.cn.common.dialog;

import android.text.InputType;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final EditTextDialog editDialog;

    PasswordVisibilityListener(EditTextDialog editDialog) {
        this.editDialog = editDialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int inputType = InputType.TYPE_CLASS_TEXT;
        int cursorIndex = 0;

        // When checked, the type is TYPE_CLASS_TEXT plus 144. When unchecked, it is
        // TYPE_CLASS_TEXT plus 128.
        if (isChecked) {
            inputType += 128;
            inputType += 16;
        } else {
            inputType += 128;
        }

        // The caret is read before setInputType so it can be put back afterwards.
        cursorIndex = editDialog.editText.getSelectionStart();
        editDialog.editText.setInputType(inputType);
        editDialog.editText.setSelection(cursorIndex);
    }
}
