/*
 * Runnable that cancels the firmware download by calling cancelDownloading on the given
 * FirmwareManager; the fragment reference is stored but run never reads it.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.firmware.FirmwareManager;

class CancelDownloadTask implements Runnable {

    final FirmwareDownloadFrag downloadFrag;
    final FirmwareManager manager;

    CancelDownloadTask(final FirmwareDownloadFrag frag, final FirmwareManager firmwareManager) {
        super();
        this.downloadFrag = frag;
        this.manager = firmwareManager;
    }

    @Override
    public void run() {
        this.manager.cancelDownloading();
    }
}
