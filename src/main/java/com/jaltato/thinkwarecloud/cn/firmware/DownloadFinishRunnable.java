/*
 * Ends a download with the result given at construction by clearing the manager's download thread
 * and passing that result, with an empty message, to the listener.
 */
package com.jaltato.thinkwarecloud.cn.firmware;

class DownloadFinishRunnable implements Runnable {
    final FirmwareManager manager;
    final FirmwareManager.DownloadListener listener;
    final FirmwareManager.DownloadResult result;

    DownloadFinishRunnable(FirmwareManager manager, FirmwareManager.DownloadListener listener, FirmwareManager.DownloadResult result) {
        this.manager = manager;
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        // Cleared first, so the listener can start another download from its callback.
        this.manager.downloadThread = null;
        this.listener.onResult(this.result, "");
    }
}
