/*
 * Cancels an ongoing download according to the DownloadConfirmAction's type. Type 1 cancels
 * through the dashcam connection, and type 2 cancels through the firmware manager and also clears
 * the current file.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

class RecordDownloadDialogListener implements Runnable {

    final DownloadConfirmAction state;

    RecordDownloadDialogListener(DownloadConfirmAction download) {
        this.state = download;
    }

    @Override
    public void run() {
        int downloadType = this.state.downloadType;
        // Any other downloadType value cancels nothing.
        if (downloadType == 1) {
            this.state.recordListFrag.mAmbaConn.cancelDownload(null);
        } else if (downloadType == 2) {
            this.state.firmwareManager.cancelDownloading();
            this.state.recordListFrag.mDownloadingFile = null;
        }
    }
}
