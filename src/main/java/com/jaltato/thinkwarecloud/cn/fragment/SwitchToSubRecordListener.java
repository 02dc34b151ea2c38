/*
 * After the switch request returns, stacks a new MainMenuRecordListFrag on the activity, whether
 * the result is true or false.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class SwitchToSubRecordListener implements AmbaResultListener {
    final BlackboxConnectFrag blackboxConnectFrag;

    SwitchToSubRecordListener(BlackboxConnectFrag blackboxConnectFrag)
    {
        this.blackboxConnectFrag = blackboxConnectFrag;
    }

    @Override
    public void onResult(boolean result) {
        blackboxConnectFrag.mActivity.stackFragment(new MainMenuRecordListFrag());
    }
}
