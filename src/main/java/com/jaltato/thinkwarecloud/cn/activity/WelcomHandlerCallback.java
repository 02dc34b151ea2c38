/*
 * Polls for the device's access point through handler message 0. When Util.isApOn reports it on,
 * it asks BroadcastManager for a request, passing 40000L, and drops any queued 0 messages.
 * Otherwise it posts message 0 again after 2000 ms, so the check repeats every two seconds until
 * it succeeds.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.os.Handler;
import android.os.Message;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.blackbox.BroadcastManager;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class WelcomHandlerCallback implements Handler.Callback {

    private final WelcomActivity activity;

    WelcomHandlerCallback(WelcomActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == 0) {
            if(Util.isApOn(DashcamApplication.getContext())) {
                Logger.d("KCCHO", "[KCCHO] search request~~~~~~");
                BroadcastManager.getSingleton().request(activity, 40000L);
                activity.mHandler.removeMessages(0);
            } else {
                Logger.d("KCCHO", "[KCCHO] message send........");
                Message message = activity.mHandler.obtainMessage(0);
                activity.mHandler.sendMessageDelayed(message, 2000L);
            }
        }

        // Returning false lets the Handler's own handleMessage run as well for every message.
        return false;
    }
}
