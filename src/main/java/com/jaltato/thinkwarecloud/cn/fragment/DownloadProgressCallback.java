/*
 * Bridges firmware download events to a progress dialog and the download fragment. onProgress
 * fills the dialog's percent bar from raw byte counts and shows kilobyte text. onResult hides the
 * dialog and passes the result to the fragment to report.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.util.Log;
import android.widget.ProgressBar;

import com.jaltato.thinkwarecloud.cn.common.dialog.ProgressDialog;
import com.jaltato.thinkwarecloud.cn.firmware.FirmwareManager;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class DownloadProgressCallback implements FirmwareManager.DownloadListener {
    final ProgressDialog progressDialog;
    final FirmwareDownloadFrag downloadFrag;

    DownloadProgressCallback(FirmwareDownloadFrag downloadFrag, ProgressDialog progressDialog)
    {
        this.downloadFrag = downloadFrag;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onProgress(int downloaded, int total) {
        try {
            int downloadedKb = downloaded / 1024;
            int totalKb = total / 1024;
            ProgressBar bar = progressDialog.getPercentProgress();
            // The bar works in raw bytes and the text in whole kilobytes cut down by integer
            // division; for example, 512000 of 1024000 bytes fills half the bar and shows 500KB
            // and /1000KB.
            bar.setMax(total);
            bar.setProgress(downloaded);
            progressDialog.setProgressText(downloadedKb + "KB", "/" + totalKb + "KB");
        } catch (Exception ex) {
            // Any exception while updating the dialog is logged as a warning instead of reaching
            // the downloader.
            Logger.w(FirmwareDownloadFrag.TAG, Log.getStackTraceString(ex));
        }
    }

    @Override
    public void onResult(FirmwareManager.DownloadResult result, String downloaded) {
        progressDialog.hide();
        downloadFrag.showDownloadResult(result);
    }
}
