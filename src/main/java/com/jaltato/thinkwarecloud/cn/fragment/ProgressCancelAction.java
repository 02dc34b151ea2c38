/*
 * Cancels the fragment's current dashcam download by calling cancelDownload on its mAmbaConn,
 * passing null.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

class ProgressCancelAction implements Runnable {
    final RecordListFrag recordListFrag;

    ProgressCancelAction(RecordListFrag recordListFrag) {
        this.recordListFrag = recordListFrag;
    }

    @Override
    public void run() {
        recordListFrag.mAmbaConn.cancelDownload(null);
    }
}
