/*
 * Refreshes the info fragment's GPS display when a status request returns, regardless of
 * isSuccess, and does nothing once the fragment is detached.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class GpsStatusCallback implements AmbaResultListener {

    final BlackboxInfoFrag fragment;

    GpsStatusCallback(BlackboxInfoFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onResult(boolean isSuccess) {
        if (this.fragment.isAdded()) {
            this.fragment.refreshGpsInfo();
        }
    }
}
