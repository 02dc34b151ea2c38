/*
 * Callback for a storage format command. It closes the progress dialog, if one was given, and
 * shows a format-completed toast.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.common.dialog.ProgressDialog;

class FormatCompletedListener implements AmbaResultListener {
    final WebSettingFragment fragment;
    final ProgressDialog progressDialog;

    FormatCompletedListener(WebSettingFragment fragment, ProgressDialog progressDialog) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResult(boolean result) {
        // A null dialog is allowed, in which case only the toast is shown.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        // The toast appears whatever the result flag is.
        Util.showToast(this.fragment.mActivity, this.fragment.getString(R.string.msg_format_completed));
    }

}
