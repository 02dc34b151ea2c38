/*
 * Carries one progress report for a file to wherever this Runnable runs. run passes the file,
 * progress and total captured at construction to the listener's onFileProgress unchanged.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaFileListener;

class DrivingShocksProgressTask implements Runnable {
    final DrivingShocksFrag drivingShocksFrag;
    final AmbaFileListener listener;
    final AmbaFile file;
    final int progress;
    final int total;

    DrivingShocksProgressTask(DrivingShocksFrag frag, AmbaFileListener listener, AmbaFile file, int progress, int total) {
        this.drivingShocksFrag = frag;
        this.listener = listener;
        this.file = file;
        this.progress = progress;
        this.total = total;
    }

    @Override
    public void run() {
        this.listener.onFileProgress(this.file, this.progress, this.total);
    }
}
