/*
 * Hides BlackboxConnectFrag's full-screen progress when the switch request answers, taking the
 * same action for success and failure.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class SwitchToMainClientListener implements AmbaResultListener {

    final BlackboxConnectFrag blackboxFrag;

    SwitchToMainClientListener(final BlackboxConnectFrag frag) {
        super();
        this.blackboxFrag = frag;
    }

    @Override
    public void onResult(boolean result) {
        this.blackboxFrag.hideFullProgress();
    }
}
