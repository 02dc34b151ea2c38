/*
 * Defers a progress report. The constructor freezes a file and a progress value, and run later
 * forwards them to the listener, so the listener sees the values from construction time rather
 * than from when the task runs.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaFileListener;

class DownloadProgressTask implements Runnable {
    final DownloadsFrag downloadsFrag;
    final AmbaFileListener listener;
    final AmbaFile file;
    final int progress;

    DownloadProgressTask(DownloadsFrag frag, AmbaFileListener listener, AmbaFile file, int progress) {
        this.downloadsFrag = frag;
        this.listener = listener;
        this.file = file;
        this.progress = progress;
    }

    @Override
    public void run() {
        this.listener.onFileProgress(this.file, this.progress, this.progress);
    }
}
