/*
 * When the switch request answers, pushes a new WebSettingFragment onto the activity's fragment
 * stack, on both success and failure.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class SwitchToSubListener implements AmbaResultListener {
    final BlackboxConnectFrag blackboxConnectFrag;

    SwitchToSubListener(BlackboxConnectFrag blackboxConnectFrag)
    {
        this.blackboxConnectFrag = blackboxConnectFrag;
    }

    @Override
    public void onResult(boolean result) {
        blackboxConnectFrag.mActivity.stackFragment(new WebSettingFragment());
    }
}
