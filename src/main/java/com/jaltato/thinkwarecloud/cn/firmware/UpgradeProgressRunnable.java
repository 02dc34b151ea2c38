/*
 * Runnable that carries one progress snapshot from the Unzipper to the Upgrader's setTotalBytes.
 */
package com.jaltato.thinkwarecloud.cn.firmware;

class UpgradeProgressRunnable implements Runnable {

    final Upgrader.Unzipper owner;
    /**
     * The values are captured when the runnable is built, so a later run() reports the counts as
     * they were at that moment.
     */
    final int stage, current, total;

    UpgradeProgressRunnable(Upgrader.Unzipper unzipper, int stage, int current, int total) {
        this.owner = unzipper;
        this.stage = stage;
        this.current = current;
        this.total = total;
    }

    @Override
    public void run() {
        owner.upgrader.setTotalBytes(stage, current, total);
    }
}
