/*
 * Used by FirmwareUpdateCheckTask after a Wi-Fi info update: if the cached Wi-Fi password is
 * empty, it queues popup "02" on the task's activity and shows the next popup, ignoring the result
 * flag.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class PasswordCheckListener implements AmbaResultListener {
    final FirmwareUpdateCheckTask owner;

    PasswordCheckListener(FirmwareUpdateCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean result) {
        AmbaConnection connection = AmbaConnection.getInstance();
        if (TextUtils.isEmpty(connection.getCachedWifiStatus().password)) {
            owner.activity.enqueuePopup("02");
            owner.activity.showNextPopup();
        }
    }
}
