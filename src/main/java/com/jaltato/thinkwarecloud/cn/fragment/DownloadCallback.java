/*
 * Tracks a record download for the list fragment. Byte progress goes to updateDownloadProgress,
 * and each finished file is stored in mDownloadingFile and sent to the media scanner. The last
 * file closes the dialog, refreshes the list and plays the chosen row. An out-of-space error
 * instead clears the selection and shows a free-space message.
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

class DownloadCallback implements AmbaDownloadListener {
    final RecordListFrag recordListFrag;
    /**
     * List position of the row to play once every file has arrived.
     */
    final int position;

    DownloadCallback(RecordListFrag recordListFrag, int position)
    {
        this.recordListFrag = recordListFrag;
        this.position = position;
    }

    @Override
    public void onBytesProgress(int progress, int total) {
        recordListFrag.updateDownloadProgress(progress, total);
    }

    @Override
    public void onDownloadError(Enums.AmbaDownloadError error) {
        // Cleared for every error type; only InsufficientMemory also closes the dialog and shows
        // the message.
        recordListFrag.mDownloadingFile = null;
        if (error == Enums.AmbaDownloadError.InsufficientMemory) {
            recordListFrag.mSelectedList.clear();
            if (recordListFrag.mProgressDialog != null && recordListFrag.mProgressDialog.isShowing())
                recordListFrag.mProgressDialog.dismiss();
            MessageDialog dialog = MessageDialog.makeConfirmDialog(recordListFrag.mActivity, R.string.common_download, R.string.msg_freespace_info_1, null);
            dialog.setSubCenterText(R.string.msg_freespace_info_2);
            dialog.show();
        }
    }

    @Override
    public void onFileProgress(AmbaFile file, int progress, int numFiles) {
        // A null file is logged and skipped, and progress and state stay unchanged.
        if (file == null) {
            Logger.e("RecordListFrag", "File is null on Download/onFileProgress?");
            return;
        }

        recordListFrag.mDownloadingFile = file;
        String local_file = file.getLocalFilename();
        // Asks the media scanner to index the saved local file so that it appears in the device's
        // media store.
        recordListFrag.mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(local_file))));

        recordListFrag.updateFileProgress(progress, 1, R.string.str_progress_download_new, true);
        // Wraps up only on the last file: with numFiles 3, the calls with progress 1 and 2 just
        // update the dialog, and the call with 3 finishes.
        if (progress == numFiles) {
            if (recordListFrag.mProgressDialog != null)
                recordListFrag.mProgressDialog.dismiss();
            // getResources needs an attached fragment, so a detached one only has its dialog
            // closed and mDownloadingFile cleared.
            if (recordListFrag.isAdded()) {
                recordListFrag.updateUpperButtons();
                recordListFrag.requestList();
                String msg = recordListFrag.getResources().getString(R.string.msg_complete_download);
                Util.showToast(recordListFrag.mActivity, msg);

                recordListFrag.mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(local_file))));
                recordListFrag.playItem(position);
            } else {
                Logger.w("RecordListFrag", "Fragment is not added. Just finishing.");
            }
            recordListFrag.mDownloadingFile = null;
        }
    }
}
