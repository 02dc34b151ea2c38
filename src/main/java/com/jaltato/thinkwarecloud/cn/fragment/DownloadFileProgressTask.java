/*
 * Captures a file, its progress and its total at construction, so that a later run delivers
 * exactly those values to the listener's onFileProgress in one call. The fragment reference is
 * held alongside them.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaFileListener;

class DownloadFileProgressTask implements Runnable {
    final DownloadsFrag frag;
    final AmbaFileListener listener;
    final AmbaFile file;
    final int progress;
    final int total;

    DownloadFileProgressTask(DownloadsFrag frag, AmbaFileListener listener, AmbaFile file, int progress, int total) {
        this.frag = frag;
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
