/*
 * Runnable that writes a message received through the web settings bridge to the info log under
 * the SETTING WEB tag.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.util.Logger;

class WebLogRunnable implements Runnable {
    final WebSettingFragment.AndroidBridge bridge;
    final String msg;

    WebLogRunnable(WebSettingFragment.AndroidBridge bridge, String msg) {
        this.bridge = bridge;
        this.msg = msg;
    }

    @Override
    public void run() {
        Logger.i("SETTING WEB", "received msg: log: " + msg);
    }
}
