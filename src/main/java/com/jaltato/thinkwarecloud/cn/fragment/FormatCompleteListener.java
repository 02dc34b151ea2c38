/*
 * Finishes a memory format request. When the result arrives it closes the progress dialog, if one
 * was supplied, and shows a confirmation message through the fragment's activity.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.common.dialog.ProgressDialog;

class FormatCompleteListener implements AmbaResultListener {

    final ManageMemFrag manageMemFrag;
    final ProgressDialog progressDialog;

    FormatCompleteListener(ManageMemFrag frag, ProgressDialog dialog) {
        this.manageMemFrag = frag;
        this.progressDialog = dialog;
    }

    @Override
    public void onResult(boolean result) {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        // The same completion message appears whatever the result flag holds, and mActivity must
        // already have been set by the fragment's onCreate.
        MessageDialog.makeConfirmDialog(this.manageMemFrag.mActivity, R.string.pref_name_memory_format, R.string.msg_format_completed, null).show();
    }
}
