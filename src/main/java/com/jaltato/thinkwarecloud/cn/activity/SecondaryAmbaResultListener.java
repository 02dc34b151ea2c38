package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

/**
 * Callback for setPhoneId from LoginResultListener after a partial reply; the result is ignored.
 */
class SecondaryAmbaResultListener implements AmbaResultListener {
    final LoginResultListener owner;

    SecondaryAmbaResultListener(LoginResultListener owner) {
        this.owner = owner;
    }

    /**
     * Left empty: the result of this setPhoneId call changes nothing in the flow.
     */
    @Override
    public void onResult(boolean result) {
    }
}
