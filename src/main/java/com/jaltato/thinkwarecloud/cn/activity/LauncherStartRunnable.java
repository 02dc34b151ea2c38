package com.jaltato.thinkwarecloud.cn.activity;

import android.content.Intent;

/**
 * Opens MainActivity without a dashcam and closes the launcher, unless the launcher has already
 * moved on.
 */
class LauncherStartRunnable implements Runnable {
    final LauncherActivity activity;

    LauncherStartRunnable(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A posted runnable can run after the launcher has finished. The check keeps MainActivity
        // from opening then.
        if (!activity.isFinishing()) {
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }
    }
}
