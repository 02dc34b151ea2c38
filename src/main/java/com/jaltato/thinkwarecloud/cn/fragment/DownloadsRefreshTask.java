/*
 * Wraps a call to the fragment's deleteNextFile so it can be scheduled as a Runnable.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

class DownloadsRefreshTask implements Runnable {
    final DownloadsFrag downloadsFrag;

    DownloadsRefreshTask(DownloadsFrag frag) {
        this.downloadsFrag = frag;
    }

    @Override
    public void run() {
        this.downloadsFrag.deleteNextFile();
    }
}
