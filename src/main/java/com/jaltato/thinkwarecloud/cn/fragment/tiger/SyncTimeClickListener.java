package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import android.view.View;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;

/**
 * Manually sync time.
 */
class SyncTimeClickListener implements View.OnClickListener {
    /**
     * On click, shows the progress overlay and asks the shared connection to sync time;
     * SyncTimeResultListener hides the overlay when the request answers.
     */
    final SystemSettingFrag fragment;

    SyncTimeClickListener(SystemSettingFrag frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View view) {
        fragment.showFullProgress();
        AmbaConnection.getInstance().syncTime(new SyncTimeResultListener(this));
    }
}
