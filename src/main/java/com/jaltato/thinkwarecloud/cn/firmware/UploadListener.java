/*
 * Receives AmbaConnection upload callbacks for one Upgrader: byte progress becomes a 0–1000 bar
 * with whole-percent text, a complete file count leads to onUploadFinished, and errors close the
 * progress dialog and, except for ServerReportedFailure, show the failure message.
 */
package com.jaltato.thinkwarecloud.cn.firmware;

import android.widget.ProgressBar;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaUploadListener;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class UploadListener implements AmbaUploadListener {
    final Upgrader upgrader;


    UploadListener(Upgrader upgrader) {
        this.upgrader = upgrader;
    }

    @Override
    public void onBytesProgress(int currentFileUploadedBytes, int file) {
        if (this.upgrader.safeDriveMode) {
            this.upgrader.totalBytes = file;
        }

        int prevValue = this.upgrader.uploadedBytes;
        int curValue = prevValue + currentFileUploadedBytes;
        int percentValue = (int)((double)curValue * 1000.0D / (double)this.upgrader.totalBytes);
        if (currentFileUploadedBytes == file) {
            curValue = prevValue + currentFileUploadedBytes;
            this.upgrader.uploadedBytes = curValue;
        }

        if (this.upgrader.progressDialog != null) {
            ProgressBar percent = this.upgrader.progressDialog.getPercentProgress();
            percent.setMax(1000);
            percent.setProgress(percentValue);
            double percentFloat = (double)percentValue / 10.0D;
            this.upgrader.progressDialog.setProgressText(String.valueOf((int)percentFloat) + "%", "");
        }

    }

    @Override
    public void onFileProgress(String filePath, int fileUploadedSize, int uploadedFileCount) {
        // Counts below the total only log, e.g. (2, 3) logs 'Uploading files (3/3)'; equal counts
        // finish the upload if a dialog is shown or in safe-drive mode.
        if (fileUploadedSize < uploadedFileCount) {
            Logger.v(Upgrader.TAG, "Uploading files (" + (fileUploadedSize + 1) + "/" + uploadedFileCount + ")");
        } else if (fileUploadedSize == uploadedFileCount && (this.upgrader.progressDialog != null || this.upgrader.safeDriveMode)) {
            this.upgrader.onUploadFinished();
        }

    }

    @Override
    public void onUploadError(Enums.AmbaUploadError errorType) {
        Logger.e(Upgrader.TAG, "Upload Error: " + errorType);
        if (this.upgrader.progressDialog != null) {
            this.upgrader.progressDialog.dismiss();
            this.upgrader.progressDialog = null;
        }

        if (!errorType.equals(Enums.AmbaUploadError.ServerReportedFailure)) {
            this.upgrader.showDownloadFailed();
        }

    }
}
