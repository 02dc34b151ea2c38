/*
 * Runnable that starts a confirmed deletion: it sets up and shows a progress dialog, clears the
 * cancel flag and then hands the file list to doDeleteFiles.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.dialog.ProgressDialog;

import java.util.ArrayList;

class DeleteConfirmAction implements Runnable {

    final RecordListFrag recordListFrag;
    final int count;
    final ArrayList files;

    DeleteConfirmAction(final RecordListFrag frag, final int fileCount, final ArrayList fileList) {
        super();
        this.recordListFrag = frag;
        this.count = fileCount;
        this.files = fileList;
    }

    @Override
    public void run() {
        this.recordListFrag.setupProgressDialog(ProgressDialog.ProgressType.PROGRESS, R.string.common_delete, new CancelDeleteRunnable(this));
        // The bar's maximum is the file count, so deleting 5 files gives a bar that runs from 0 to
        // 5.
        recordListFrag.mProgressDialog.getPercentProgress().setMax(this.count);
        recordListFrag.mProgressDialog.show();
        // Cleared before deletion begins, so a cancel left over from an earlier run does not carry
        // over.
        recordListFrag.mbCanceled = false;
        final FileDeleteListener deleteListener = new FileDeleteListener(this);
        recordListFrag.doDeleteFiles(deleteListener, this.files);
    }
}
