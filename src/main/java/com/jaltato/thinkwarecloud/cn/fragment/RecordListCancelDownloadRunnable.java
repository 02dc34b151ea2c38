package com.jaltato.thinkwarecloud.cn.fragment;

class RecordListCancelDownloadRunnable implements Runnable {
    final RecordListFrag recordListFrag;

    RecordListCancelDownloadRunnable(RecordListFrag recordListFrag) {
        this.recordListFrag = recordListFrag;
    }

    @Override
    public void run() {
        // Cancels the connection's download without passing a listener.
        recordListFrag.mAmbaConn.cancelDownload(null);
    }
}
