/*
 * Finishes a settings save. It hides the progress overlay every time, and only on success shows
 * the config-applied toast and then runs onDone, which may be null.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class SettingSaveListener implements AmbaResultListener {
    final TigerConfigSubFragment fragment;
    final Runnable onDone;

    SettingSaveListener(TigerConfigSubFragment frag, Runnable onDone) {
        fragment = frag;
        this.onDone = onDone;
    }

    @Override
    public void onResult(boolean result) {
        // The success message and follow-up only run when the save succeeded.
        Logger.v("TigerConfigSubFragment", "Setting Save Done.");
        fragment.hideFullProgress();
        // On failure it returns with no toast, and onDone is skipped.
        if (!result) {
            return;
        }

        MainActivity activity;
        String message;

        // Fragment.getString needs an attached fragment, so a detached one reads the same text
        // through the application context's resources instead.
        if (fragment.getActivity() != null) {
            activity = fragment.mActivity;
            message = fragment.getString(R.string.msg_config_applied);
        } else {
            // Fragment is detached; read the message through the application context.
            Logger.v("TigerConfigSubFragment", "Setting, no activity");
            activity = fragment.mActivity;

            message = DashcamApplication.getContext().getResources().getString(R.string.msg_config_applied);

        }
        Util.showToast(activity, message);
        // onDone runs after the toast and only when one was supplied.
        if (onDone != null) {
            onDone.run();
        }
    }
}
