/*
 * Handles the two buttons of the password-reset screen. The exit button closes the activity, and
 * the reset button reads the email field and either requests a reset or shows a toast.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.Util;

class FindPasswordClickListener implements View.OnClickListener {
    final FindPassActivity activity;

    FindPasswordClickListener(FindPassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_exit:
                activity.finish();
                break;
            case R.id.find_password_btn:
                // The typed text is stored on the activity before validation, so the reset request
                // uses exactly the value that was checked.
                activity.email = activity.emailInput.getText().toString();
                if (Util.checkEmail(activity.email)) {
                    activity.requestPasswordReset(activity.email);
                } else {
                    Context context;
                    int msgId;
                    // An empty field asks for an email; any other text that fails checkEmail gets
                    // the invalid-format message instead.
                    if (TextUtils.isEmpty(activity.email)) {
                        context = DashcamApplication.getContext();
                        msgId = R.string.event_email_input;
                    } else {
                        context = DashcamApplication.getContext();
                        msgId = R.string.event_email_type_vaild;
                    }
                    Util.showToast(context, activity.getString(msgId));
                }
                break;
        }
    }
}
