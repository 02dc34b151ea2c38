/*
 * Finishes a preference save on a PrefBaseFrag the same way for success and failure. It hides the
 * progress overlay, shows the applied toast and clears the fragment's mSetting. Only then does it
 * run the optional callback, which may be null.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class PrefSaveListener implements AmbaResultListener {
    final PrefBaseFrag frag;
    final Runnable callback;

    PrefSaveListener(final PrefBaseFrag fragment, final Runnable action) {
        frag = fragment;
        callback = action;
    }
    
    @Override
    public void onResult(boolean success) {
        Logger.v("PrefBaseFrag", "Setting Save Done.");
        frag.hideFullProgress();
        Util.showToast(frag.mActivity, frag.getString(R.string.msg_config_applied));
        frag.mSetting = null;
        if (callback != null) {
            callback.run();
        }
    }

}
