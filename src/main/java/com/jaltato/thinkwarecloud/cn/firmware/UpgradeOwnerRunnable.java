/*
 * Runnable that reports to the Upgrader that the Unzipper has finished unzipping.
 */
package com.jaltato.thinkwarecloud.cn.firmware;

class UpgradeOwnerRunnable implements Runnable {

    final Upgrader.Unzipper owner;

    UpgradeOwnerRunnable(Upgrader.Unzipper unzipper) {
        this.owner = unzipper;
    }

    @Override
    public void run() {
        owner.upgrader.onUnzipFinished();
    }
}
