/*
 * Callback for the camera's ADAS reset command that only logs the reply.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class AdasResetListener implements AmbaResultListener {
    final WebSettingFragment fragment;

    AdasResetListener(WebSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean result) {
        // Both a true and a false result produce the same log line.
        Logger.d("WebSetting", "(onResult) Adas Reset.");
    }

}
