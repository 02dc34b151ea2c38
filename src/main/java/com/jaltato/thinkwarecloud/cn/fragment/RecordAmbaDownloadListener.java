/*
 * Relays progress and errors from a dashcam file download into the RecordListFrag reached through
 * a DownloadConfirmAction. Byte progress moves the bar. File progress records the current file,
 * asks the media scanner to index its local path and updates the file counter. When the file
 * counter reaches its max, the dialog closes and the list is requested again. mDownloadingFile
 * holds the file in flight and is reset to null on completion and on any error.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.Intent;
import android.net.Uri;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaDownloadListener;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.io.File;

class RecordAmbaDownloadListener implements AmbaDownloadListener {

    final DownloadConfirmAction state;

    RecordAmbaDownloadListener(DownloadConfirmAction download) {
        this.state = download;
    }

    @Override
    public void onBytesProgress(int progress, int max) {
        this.state.recordListFrag.updateDownloadProgress(progress, max);
    }

    @Override
    public void onDownloadError(Enums.AmbaDownloadError error) {
        this.state.recordListFrag.mDownloadingFile = null;
        // Only low storage gets a visible response: the rest of the selection is dropped, the
        // progress dialog is closed if it is showing, and a free-space message is shown. Every
        // other error only clears the current file.
        if (error == Enums.AmbaDownloadError.InsufficientMemory) {
            this.state.recordListFrag.mSelectedList.clear();
            if (this.state.recordListFrag.mProgressDialog != null && this.state.recordListFrag.mProgressDialog.isShowing()) {
                this.state.recordListFrag.mProgressDialog.dismiss();
            }
            MessageDialog dialog = MessageDialog.makeConfirmDialog(this.state.recordListFrag.mActivity, R.string.common_download, R.string.msg_freespace_info_1, null);
            dialog.setSubCenterText(R.string.msg_freespace_info_2);
            dialog.show();
        }
    }

    @Override
    public void onFileProgress(AmbaFile ambaFile, int progress, int max) {
        // A null file is logged and leaves mDownloadingFile and the dialog untouched.
        if (ambaFile == null) {
            Logger.e("RecordListFrag", "File is null on Download/onFileProgress?");
            return;
        }
        this.state.recordListFrag.mDownloadingFile = ambaFile;
        String strFilepath = ambaFile.getLocalFilename();
        // The scan broadcast goes out on every file progress call, not only the last one, for the
        // local path the AmbaFile reports.
        this.state.recordListFrag.mActivity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(strFilepath))));
        this.state.recordListFrag.updateFileProgress(progress, max, R.string.format_progress_download_new, true);
        // progress equal to max marks the last step, for example 3 of 3 files.
        if (progress == max) {
            if (this.state.recordListFrag.mProgressDialog != null) {
                this.state.recordListFrag.mProgressDialog.dismiss();
            }
            // When the fragment is detached, its resources and list are not touched, so only the
            // dialog is closed and the current file is reset.
            if (this.state.recordListFrag.isAdded()) {
                this.state.recordListFrag.updateUpperButtons();
                String ResultDownload = this.state.recordListFrag.getResources().getString(R.string.msg_complete_download);
                Util.showToast(this.state.recordListFrag.mActivity, ResultDownload);
                this.state.recordListFrag.requestList();
            } else {
                Logger.w("RecordListFrag", "Fragment is not added. Just finishing.");
            }
            this.state.recordListFrag.mDownloadingFile = null;
        }
    }
}
