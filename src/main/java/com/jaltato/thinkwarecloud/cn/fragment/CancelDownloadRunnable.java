/*
 * Runnable that cancels an ongoing firmware download through the given FirmwareManager. The
 * fragment reference is stored, but run() does not use it.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.firmware.FirmwareManager;

class CancelDownloadRunnable implements Runnable {

    final CustomerSupportFrag fragment;
    final FirmwareManager manager;

    CancelDownloadRunnable(CustomerSupportFrag customerSupportFrag, FirmwareManager firmwareManager) {
        this.fragment = customerSupportFrag;
        this.manager = firmwareManager;
    }

    @Override
    public void run() {
        this.manager.cancelDownloading();
    }
}
