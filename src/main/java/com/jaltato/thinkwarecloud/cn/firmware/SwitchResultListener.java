/*
 * Once the AmbaConnection switch started by PopupButtonListener reports back, starts the upgrade
 * with the upgrader's firmware file, ignoring the success flag.
 */
package com.jaltato.thinkwarecloud.cn.firmware;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class SwitchResultListener implements AmbaResultListener {
    final PopupButtonListener upgrader;

    SwitchResultListener(PopupButtonListener listener) {
        this.upgrader = listener;
    }

    @Override
    public void onResult(boolean success) {
        this.upgrader.upgrader.startUpgrade(this.upgrader.upgrader.firmwareFile);
    }
}
