/*
 * Hands a finished VersionRequestThread to its own manager's onResult on whichever thread runs
 * this runnable.
 */
package com.jaltato.thinkwarecloud.cn.firmware;

class ResultRunnable implements Runnable {
    final FirmwareManager.VersionRequestThread resultHolder;

    ResultRunnable(FirmwareManager.VersionRequestThread resultHolder) {
        this.resultHolder = resultHolder;
    }

    @Override
    public void run() {
        this.resultHolder.manager.onResult(this.resultHolder);
    }
}
