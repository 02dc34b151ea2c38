/*
 * Runnable that logs that the language was set and then asks the bridge's fragment to generate
 * settings, passing false.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.util.Logger;

class WebLanguageSetCallback implements Runnable {
    final WebSettingFragment.AndroidBridge bridge;

    WebLanguageSetCallback(WebSettingFragment.AndroidBridge androidBridge) {
        this.bridge = androidBridge;
    }

    @Override
    public void run() {
        Logger.i("SETTING WEB", "language_set_complete : ");
        this.bridge.fragment.WebGenerateSetting(false);
    }
}
