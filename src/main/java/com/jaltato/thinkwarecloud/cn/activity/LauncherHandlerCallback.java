package com.jaltato.thinkwarecloud.cn.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 is sent once the phone is on the dashcam's access point; the launcher then connects
 * as a client.
 */
class LauncherHandlerCallback implements Handler.Callback {
    final LauncherActivity activity;

    LauncherHandlerCallback(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.connectAsClient();
        }
        // Returning false lets the Handler's own handleMessage run as well, for every message.
        return false;
    }
}
