/*
 * Handles the end of a settings reset: refreshes the web settings fragment from the connection's
 * current setting, regenerates its page and shows a completion toast.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.common.Util;

class WebSettingResetListener implements AmbaResultListener {
    final WebSettingFragment fragment;

    WebSettingResetListener(WebSettingFragment frag) {
        fragment = frag;
    }

    @Override
    public void onResult(boolean b) {
        // Runs the same way whether b reports success or failure.
        fragment.hideFullProgress();
        fragment.setting = null;
        fragment.connection = AmbaConnection.getInstance();
        // Both fields refer to the one object returned, so edits through either are seen by the
        // other.
        fragment.setting = fragment.mSetting = fragment.connection.getSetting().getCopy();
        fragment.WebSetCfg();
        fragment.webView.loadUrl("javascript:generateSetting(1)");
        Util.showToast(fragment.mActivity, fragment.getString(R.string.msg_reset_completed));
    }
}
