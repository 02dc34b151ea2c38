package com.jaltato.thinkwarecloud.cn.common.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.jaltato.thinkwarecloud.cn.R;

/**
 * Popup with one text field, used for names and Wi-Fi passwords. As a password prompt it shows a
 * "show password" check box and keeps BUTTON_2 disabled below 8 characters.
 */
public class EditTextDialog extends DialogBase {
    EditText editText;
    private CheckBox showPasswordCheck;

    public EditTextDialog(Context context) {
        super(context, false);
    }

    @Override
    protected void setContents(RelativeLayout contents) {
        // This runs inside the DialogBase constructor. editText and showPasswordCheck have no
        // initializers, so the values set here survive.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_text_content, contents, true);
        editText = (EditText) view.findViewById(R.id.dialog_edit_text);
        showPasswordCheck = (CheckBox) view.findViewById(R.id.dialog_show_password);
    }

    public String getEditTextString() {
        return editText.getText().toString();
    }

    public void setEditTextString(String text) {
        editText.setText(text);
        // The cursor goes to the end so typing continues after the preset text.
        editText.setSelection(editText.length());
    }

    public void setEditTextMaxLength(int maxLength) {
        // This replaces every existing filter with this one length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Masks the field and shows the check box that unmasks it.
     */
    public void setShowCheckBox() {
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        showPasswordCheck.setVisibility(View.VISIBLE);
        showPasswordCheck.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
    }

    /**
     * Each call adds one more watcher, so call it once per dialog.
     */
    public void setTextWathcerListener() {
        editText.addTextChangedListener(new PasswordLengthWatcher(this));
    }
}
