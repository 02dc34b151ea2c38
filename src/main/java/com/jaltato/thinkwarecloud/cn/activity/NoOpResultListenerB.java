package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

/**
 * Another AmbaResultListener whose onResult discards its result. It only keeps a reference to the
 * ConnectionModeResultListener it was built with.
 */
class NoOpResultListenerB implements AmbaResultListener {
    final ConnectionModeResultListener resultOwner;

    NoOpResultListenerB(ConnectionModeResultListener resultOwner) {
        this.resultOwner = resultOwner;
    }

    @Override
    public void onResult(boolean result) {

    }
}
