/*
 * Runnable that holds a WebSettingConfirmRunnable; its run method has an empty body.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

class PendingActionRunner implements Runnable {
    final WebSettingConfirmRunnable pendingAction;

    PendingActionRunner(WebSettingConfirmRunnable pendingAction) {
        this.pendingAction = pendingAction;
    }

    @Override
    public void run() {
    }
}
