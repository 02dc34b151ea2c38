/*
 * Routes LoginActivity clicks by view id. Exit closes the screen with a slide-down animation,
 * find-password and register hand off to other screens, and login validates the two fields before
 * calling signIn.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.text.TextUtils;
import android.view.View;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.Util;

class LoginClickListener implements View.OnClickListener {
    final LoginActivity loginActivity;

    LoginClickListener(LoginActivity activity) {
        this.loginActivity = activity;
    }

    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.btn_exit:
                this.loginActivity.finish();
                // Must follow finish so that the slide-down exit animation replaces the default
                // transition.
                this.loginActivity.overridePendingTransition(0, R.animator.slide_down_info);
                break;
            case R.id.find_password_text:
                this.loginActivity.startActivityAndFinish(FindPassActivity.class);
                break;
            case R.id.login_btn:
                // Input is copied into the activity's email and password fields before validation,
                // so they hold the last typed values even when validation fails.
                this.loginActivity.email = this.loginActivity.loginIdEdit.getText().toString();
                this.loginActivity.password = this.loginActivity.passwordEdit.getText().toString();
                // Checks run in order and stop at the first hit: both empty, email empty, password
                // empty, then email format. For example, an empty email with password abc shows
                // only the email prompt.
                if (TextUtils.isEmpty(this.loginActivity.email) && TextUtils.isEmpty(this.loginActivity.password)) {
                    Util.showToast(DashcamApplication.getContext(), this.loginActivity.getString(R.string.event_email_password_input));
                } else if (TextUtils.isEmpty(this.loginActivity.email)) {
                    Util.showToast(DashcamApplication.getContext(), this.loginActivity.getString(R.string.event_login_email_input));
                } else if (TextUtils.isEmpty(this.loginActivity.password)) {
                    Util.showToast(DashcamApplication.getContext(), this.loginActivity.getString(R.string.event_password_input));
                } else if (Util.checkEmail(this.loginActivity.email)) {
                    this.loginActivity.signIn(this.loginActivity.email, this.loginActivity.password);
                } else {
                    Util.showToast(DashcamApplication.getContext(), this.loginActivity.getString(R.string.event_email_type_vaild));
                }
                break;
            case R.id.regi_in_btn:
                this.loginActivity.startActivityAndFinish(RegistInActivity.class);
        }

    }
}
