/*
 * Feeds safe data download progress into the progress dialog. When FirmwareManager reports a
 * result, it hides the dialog and passes the result to
 * CustomerSupportFrag.showDownloadResultDialog.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.util.Log;
import android.widget.ProgressBar;

import com.jaltato.thinkwarecloud.cn.common.dialog.ProgressDialog;
import com.jaltato.thinkwarecloud.cn.firmware.FirmwareManager;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class DownloadProgressListener implements FirmwareManager.DownloadListener {
    final CustomerSupportFrag frag;
    final ProgressDialog progressDialog;

    DownloadProgressListener(CustomerSupportFrag frag, ProgressDialog progressDialog) {
        this.frag = frag;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onProgress(int downlaoded, int total) {
        try {
            // The bar uses raw byte counts while the text uses whole kilobytes truncated by
            // integer division, so 1536 of 4096 bytes shows "1KB" and "/4KB". Any exception while
            // updating is logged rather than thrown.
            int downloaded_size = downlaoded / 1024;
            int total_size = total / 1024;
            ProgressBar pb = progressDialog.getPercentProgress();
            pb.setMax(total);
            pb.setProgress(downlaoded);
            progressDialog.setProgressText(downloaded_size + "KB", "/" + total_size + "KB");
        } catch (Exception e) {
            Logger.w("CustomerSupportFrag", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onResult(FirmwareManager.DownloadResult result, String filepath) {
        progressDialog.hide();
        frag.showDownloadResultDialog(result);
    }
}
