/*
 * Forwards one progress report of a DownloadThread to its listener on the thread running this
 * runnable, with current and total unchanged.
 */
package com.jaltato.thinkwarecloud.cn.firmware;

class ProgressRunnable implements Runnable {
    final FirmwareManager manager;
    final FirmwareManager.DownloadThread task;
    final int current;
    final int total;

    ProgressRunnable(FirmwareManager manager, FirmwareManager.DownloadThread task, int current, int total) {
        this.manager = manager;
        this.task = task;
        this.current = current;
        this.total = total;
    }

    @Override
    public void run() {
        this.task.listener.onProgress(this.current, this.total);
    }
}
