/*
 * Deferred task that begins GPS status polling only if the fragment is still added when it runs.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

class GpsInfoAddedRunnable implements Runnable {

    final GpsInfoFrag fragment;

    GpsInfoAddedRunnable(GpsInfoFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void run() {
        if (this.fragment.isAdded()) {
            this.fragment.startStatusPolling();
        }
    }
}
