/*
 * Ends a settings reset on the dashcam by hiding the full-screen progress, dropping the cached
 * mSetting and showing the reset-completed message.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;

class ResetSettingCallback implements AmbaResultListener {
    final BlackboxSettingFrag fragment;

    ResetSettingCallback(BlackboxSettingFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onResult(boolean isSuccess) {
        this.fragment.hideFullProgress();
        this.fragment.mSetting = null;
        MessageDialog.makeConfirmDialog(this.fragment.mActivity, R.string.common_reset, R.string.msg_reset_completed, null).show();
    }
}
