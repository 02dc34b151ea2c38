/*
 * Runnable that, when run, sets the connect fragment's title bar listener back to the fragment's
 * common title listener.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

class DelayedRefreshTask implements Runnable {
    final BlackboxConnectFrag blackboxConnectFrag;

    DelayedRefreshTask(BlackboxConnectFrag blackboxConnectFrag) {
        this.blackboxConnectFrag = blackboxConnectFrag;
    }

    @Override
    public void run() {
        blackboxConnectFrag.mTitlebar.setListener(blackboxConnectFrag.mCommonTitleListener);
    }
}
