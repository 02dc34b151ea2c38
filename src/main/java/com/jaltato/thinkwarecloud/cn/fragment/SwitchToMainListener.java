/*
 * Closes BlackboxConnectFrag's full-screen progress once the switch-to-main request reports back,
 * without examining the boolean result.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class SwitchToMainListener implements AmbaResultListener{
    final BlackboxConnectFrag blackboxConnectFrag;

    SwitchToMainListener(BlackboxConnectFrag blackboxConnectFrag)
    {
        this.blackboxConnectFrag = blackboxConnectFrag;
    }

    @Override
    public void onResult(boolean result) {
        blackboxConnectFrag.hideFullProgress();
    }
}
