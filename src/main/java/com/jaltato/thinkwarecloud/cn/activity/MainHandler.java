/*
 * Runs MainActivity's timed and deferred UI work by what-code: 2 and 3 form the
 * press-again-to-exit window, 4 shows the not-responding dialog, 5 and 6 slide the connection menu
 * up and down, and 20 and 21 show and dismiss the progress dialog. It reads and writes
 * backPressLocked and the menu views on the activity directly.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Example: a press at 0 s locks and toasts; another at 1.5 s finds the lock, cancels
            // the pending 3, finishes and disconnects; one at 2.5 s finds the lock already cleared
            // by that 3, so it toasts again.
            case 2:
                if (activity.backPressLocked == false) {
                    activity.backPressLocked = true;
                    Util.showToast(activity, activity.getString(R.string.common_finish));
                    activity.mHandler.sendEmptyMessageDelayed(3, 2000);
                    break;
                } else {
                    activity.mHandler.removeMessages(3);
                    activity.finish();
                    AmbaConnection.getInstance().disconnect();
                    break;
                }
            case 3:
                activity.backPressLocked = false;
                break;
            case 4:
                MessageDialog.makeConfirmDialog(activity, R.string.app_name, R.string.msg_blackbox_not_response, new ExitDialogListener(this)).show();
                break;
            case 5:
                // Hidden and redrawn before the background is shown, so the slide-up starts from
                // an invisible menu.
                activity.connectionMenuLayout.setVisibility(View.INVISIBLE);
                activity.connectionMenuLayout.invalidate();
                activity.emptyBackgroundLayout.setVisibility(View.VISIBLE);
                activity.slideUp(activity.connectionMenuLayout);
                break;
            case 6:
                activity.slideDown(activity.connectionMenuLayout);
                break;
            case 20:
                ProgressDialogUtility.showProgressDialog(activity, activity);
                break;
            case 21:
                ProgressDialogUtility.dismissProgressDialog();
                break;
        }
    }
}
