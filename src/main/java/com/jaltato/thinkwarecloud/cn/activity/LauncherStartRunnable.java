package com.jaltato.thinkwarecloud.cn.activity;

/**
 * Routes the launcher back through startMainActivity.
 */
class LauncherStartRunnable implements Runnable {
    final LauncherActivity activity;

    LauncherStartRunnable(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startMainActivity();
    }
}
