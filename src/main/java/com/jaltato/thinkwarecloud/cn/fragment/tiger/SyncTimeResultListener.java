/*
 * Hides the fragment's progress overlay when a time sync answers, reaching the fragment through
 * its owning click listener and ignoring the result.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class SyncTimeResultListener implements AmbaResultListener {

    final SyncTimeClickListener owner;

    SyncTimeResultListener(SyncTimeClickListener click) {
        owner = click;
    }

    @Override
    public void onResult(boolean result) {
        owner.fragment.hideFullProgress();
    }
}
