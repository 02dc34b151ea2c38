/*
 * Runnable that points the login, find-password, register and exit views of LoginActivity at its
 * single shared click listener. Those view fields and clickListener must already be set when it
 * runs.
 */
package com.jaltato.thinkwarecloud.cn.activity;

class LoginClickBinder implements Runnable {
    final LoginActivity loginActivity;

    LoginClickBinder(LoginActivity activity) {
        this.loginActivity = activity;
    }

    public void run() {
        this.loginActivity.loginButton.setOnClickListener(this.loginActivity.clickListener);
        this.loginActivity.findPasswordText.setOnClickListener(this.loginActivity.clickListener);
        this.loginActivity.registerButton.setOnClickListener(this.loginActivity.clickListener);
        this.loginActivity.exitLayout.setOnClickListener(this.loginActivity.clickListener);
    }
}
