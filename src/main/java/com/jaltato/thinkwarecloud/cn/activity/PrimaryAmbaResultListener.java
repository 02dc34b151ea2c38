package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

/**
 * Callback for setPhoneId from LoginResultListener on the normal path; the result is ignored.
 */
class PrimaryAmbaResultListener implements AmbaResultListener {
    final LoginResultListener owner;

    PrimaryAmbaResultListener(LoginResultListener owner) {
        this.owner = owner;
    }

    /**
     * Left empty: a failed setPhoneId is neither reported nor retried on this path.
     */
    @Override
    public void onResult(boolean result) {
    }
}
