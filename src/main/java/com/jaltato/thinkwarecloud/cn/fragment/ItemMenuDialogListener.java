/*
 * Handles a choice in a record's item menu by matching the chosen text against the fragment's
 * download, info and delete labels. DrivingShock storage uses download type 2 and
 * deleteSelectedRecords, while other storage uses type 1 and confirmDeleteSelected.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.common.dialog.ListDialog;

class ItemMenuDialogListener implements ListDialog.ListDialogListener {

    final RecordListFrag recordListFrag;

    ItemMenuDialogListener(final RecordListFrag frag) {
        super();
        this.recordListFrag = frag;
    }

    @Override
    public void onItemClicked(final String value, final Dialog dialog) {
        this.recordListFrag.mAmbaConn.getConnectionState();
        // A null value, or text that matches no label, chooses nothing, but the dialog is still
        // dismissed.
        if (value != null) {
            // Labels are compared with equals, so the text must match exactly.
            if (value.equals(this.recordListFrag.mListLabelDownload)) {
                if (this.recordListFrag.getStorageType() == AmbaFile.Type.DrivingShock) {
                    this.recordListFrag.confirmDownloadSelected(2);
                } else {
                    this.recordListFrag.confirmDownloadSelected(1);
                }
            } else if (value.equals(this.recordListFrag.mListLabelInfo)) {
                this.recordListFrag.requestVideoInfo();
            } else if (value.equals(this.recordListFrag.mListLabelDelete)) {
                if (this.recordListFrag.getStorageType() == AmbaFile.Type.DrivingShock) {
                    this.recordListFrag.deleteSelectedRecords();
                } else {
                    this.recordListFrag.confirmDeleteSelected();
                }
            }
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSubmit(final String... values) {
    }
}
