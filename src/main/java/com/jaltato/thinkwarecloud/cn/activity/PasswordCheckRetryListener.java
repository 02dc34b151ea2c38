/*
 * Used by FirmwareUpdateCheckTask for stored rows whose version fails the comparison: it queues
 * popup "02" and shows the next popup when the cached Wi-Fi password is empty, ignoring the result
 * flag.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class PasswordCheckRetryListener implements AmbaResultListener {
    final FirmwareUpdateCheckTask owner;

    PasswordCheckRetryListener(FirmwareUpdateCheckTask owner) {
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
