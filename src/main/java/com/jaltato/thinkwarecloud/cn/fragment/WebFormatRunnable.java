package com.jaltato.thinkwarecloud.cn.fragment;

/**
 * Runs the settings page's format request on the main thread, where its progress dialog is built.
 */
class WebFormatRunnable implements Runnable {
    final WebSettingFragment.AndroidBridge bridge;

    WebFormatRunnable(WebSettingFragment.AndroidBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        // The format request reaches the fragment through the bridge's fragment field.
        bridge.fragment.requestFormat();
    }
}
