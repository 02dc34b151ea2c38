/*
 * All contents are built in setContents during super(). The field has no initializer, so the
 * EditText survives the return to this constructor. The buttons exist only once super() has run,
 * so BUTTON_2 is disabled afterwards.
 */
package com.jaltato.thinkwarecloud.cn.common.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.jaltato.thinkwarecloud.cn.R;

/**
 * Password prompt that drops characters Util.isPasswordCode rejects and enables BUTTON_2 from 8
 * characters on.
 */
public class PasswordDialog extends DialogBase {
    EditText passwordEditText;

    public PasswordDialog(Context context) {
        super(context, false);
        // The field starts empty, so the submit button starts disabled and is left for
        // PasswordTextWatcher to change.
        mButton2.setEnabled(false);
    }

    @Override
    protected void setContents(RelativeLayout contents) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_text_content, contents, true);
        passwordEditText = (EditText) view.findViewById(R.id.dialog_edit_text);
        // The field is masked from the start; PasswordVisibilityListener2 is attached below to
        // switch this input type.
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEditText.addTextChangedListener(new PasswordTextWatcher(this));
        CheckBox showPasswordCheck = (CheckBox) view.findViewById(R.id.dialog_show_password);
        showPasswordCheck.setVisibility(View.VISIBLE);
        showPasswordCheck.setOnCheckedChangeListener(new PasswordVisibilityListener2(this));
    }
}
