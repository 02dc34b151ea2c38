/*
 * Feeds a multi-file download run by the FirmwareManager into the record list's progress dialog
 * and closes that dialog with a result.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.firmware.FirmwareManager;

class RecordManagerDownloadListener implements FirmwareManager.DownloadListener {

    final DownloadConfirmAction state;

    RecordManagerDownloadListener(DownloadConfirmAction download) {
        this.state = download;
    }

    @Override
    public void onProgress(int progress, int total) {
        // The counter shows the manager's current index out of the size of fileList, and the bar
        // shows progress against total for the current file.
        this.state.recordListFrag.updateFileProgress(this.state.firmwareManager.downloadContext.getIndex(), this.state.fileList.size(), R.string.format_progress_download_new, true);
        this.state.recordListFrag.updateDownloadProgress(progress, total);
    }

    @Override
    public void onResult(FirmwareManager.DownloadResult downloadResult, String s) {
        // For every result the dialog closes if present, the outcome is shown, and the current
        // file is reset.
        if (this.state.recordListFrag.mProgressDialog != null) {
            this.state.recordListFrag.mProgressDialog.dismiss();
        }
        this.state.recordListFrag.showDownloadResult(downloadResult);
        this.state.recordListFrag.mDownloadingFile = null;
    }
}
