/*
 * Callback for the phone-ID write that WelcomeResultListener issues after a JSON parse error; its
 * body ignores the result.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class PhoneIdFallbackListener implements AmbaResultListener {
    final WelcomeResultListener owner;

    PhoneIdFallbackListener(WelcomeResultListener listener) {
        this.owner = listener;
    }

    public void onResult(boolean success) {
    }
}
