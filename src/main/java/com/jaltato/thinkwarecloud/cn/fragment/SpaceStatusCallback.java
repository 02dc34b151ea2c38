/*
 * After a storage status request, refreshes BlackboxInfoFrag's space figures and then requests GPS
 * status, chaining one request after the other.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class SpaceStatusCallback implements AmbaResultListener {

    final BlackboxInfoFrag fragment;

    SpaceStatusCallback(BlackboxInfoFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onResult(boolean isSuccess) {
        // Both steps are skipped while the fragment is detached, whatever the result.
        if (this.fragment.isAdded()) {
            this.fragment.refreshSpaceInfo();
            this.fragment.requestGpsStatus();
        }
    }
}
