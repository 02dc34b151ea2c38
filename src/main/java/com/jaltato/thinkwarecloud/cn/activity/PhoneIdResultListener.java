/*
 * Callback for the phone-ID write that WelcomeResultListener issues when a parsed reply has an
 * empty PHONE_ID; its body ignores the result.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class PhoneIdResultListener implements AmbaResultListener {
    final WelcomeResultListener owner;

    PhoneIdResultListener(WelcomeResultListener listener) {
        this.owner = listener;
    }

    public void onResult(boolean success) {
    }
}
