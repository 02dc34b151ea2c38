/*
 * After a Wi-Fi info update, reads the cached Wi-Fi status and, if its password is empty, queues
 * popup "02" and shows the next popup. The boolean result is not consulted.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class MainPasswordCheckListener implements AmbaResultListener {
    final MainActivity activity;

    MainPasswordCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean result) {
        AmbaConnection connection = AmbaConnection.getInstance();
        if (TextUtils.isEmpty(connection.getCachedWifiStatus().password)) {
            activity.enqueuePopup("02");
            activity.showNextPopup();
        }
    }
}
