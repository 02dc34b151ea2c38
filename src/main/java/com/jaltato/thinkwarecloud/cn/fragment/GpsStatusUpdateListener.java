/*
 * Shows the cached GPS status on the GPS info screen after each status result, whatever isSuccess
 * says, but only while the fragment is added.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class GpsStatusUpdateListener implements AmbaResultListener {

    final GpsInfoFrag fragment;

    GpsStatusUpdateListener(GpsInfoFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onResult(boolean isSuccess) {
        if (this.fragment.isAdded()) {
            this.fragment.showCachedGpsStatus();
        }
    }
}
