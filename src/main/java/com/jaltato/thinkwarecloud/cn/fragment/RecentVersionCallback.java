/*
 * Runnable that refreshes the version shown by the firmware download fragment, and does nothing if
 * the fragment is no longer added when it runs.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

class RecentVersionCallback implements Runnable {
    final FirmwareDownloadFrag firmwareDownloadFrag;

    RecentVersionCallback(FirmwareDownloadFrag firmwareDownloadFrag)
    {
        this.firmwareDownloadFrag = firmwareDownloadFrag;
    }

    @Override
    public void run() {
        if (firmwareDownloadFrag.isAdded()) {
            firmwareDownloadFrag.updateVersion();
        }
    }
}
