/*
 * Closes the blackbox selection screen on click and swaps the default exit animation for the
 * slide-down used when these screens close.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.view.View;

import com.jaltato.thinkwarecloud.cn.R;

class SelectBlackboxCloseListener implements View.OnClickListener {

    final SelectBlackboxActivity activity;

    SelectBlackboxCloseListener(SelectBlackboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
        this.activity.overridePendingTransition(0, R.animator.slide_down_info);
    }
}
