/*
 * Holds the texts of a confirm dialog and, when run, asks the bridge's fragment to show that
 * dialog.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.R;

class WebSettingConfirmRunnable implements Runnable {
    final String title;
    final String message;
    final String positiveText;
    final String negativeText;
    final WebSettingFragment.AndroidBridge bridge;

    WebSettingConfirmRunnable(WebSettingFragment.AndroidBridge bridge, String title, String message, String positiveText, String negativeText) {
        this.bridge = bridge;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    @Override
    public void run() {
        // The four texts pass through unchanged, R.string.btn_confirm goes as a separate argument,
        // and the PendingActionRunner receives this object.
        bridge.fragment.showConfirmDialog(title, message, positiveText, negativeText, R.string.btn_confirm, new PendingActionRunner(this));
    }
}
