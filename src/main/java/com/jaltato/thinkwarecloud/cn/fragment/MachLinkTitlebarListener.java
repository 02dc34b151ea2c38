/*
 * Title-bar handler for the MachLink screen. BACK pops the fragment back stack, MENU opens camera
 * selection, and ALARM opens notifications when a session exists or the login screen when it does
 * not. Any other button type is ignored.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.Intent;
import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.activity.LoginActivity;
import com.jaltato.thinkwarecloud.cn.activity.NotificationActivity;
import com.jaltato.thinkwarecloud.cn.activity.SelectBlackboxActivity;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;

class MachLinkTitlebarListener implements TitleBarFrag.TitlebarListener {
    final MachLinkFragment fragment;

    MachLinkTitlebarListener(MachLinkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onButton(TitleBarFrag.ButtonIndex arg0, TitleBarFrag.ButtonType type) {
        if(type == TitleBarFrag.ButtonType.BACK) {
            if(fragment.mActivity != null) {
                // Any exception from popBackStack is swallowed, so a failed pop leaves the screen
                // as it is.
                try {
                    fragment.mActivity.getSupportFragmentManager().popBackStack();
                } catch(Exception e) {}
            }
        } else {
            Intent intent = null;
            // The checks are nested: a type that is neither MENU nor ALARM returns here before any
            // intent is built.
            if(type != TitleBarFrag.ButtonType.MENU) {
                if(type != TitleBarFrag.ButtonType.ALARM) {
                    return;
                }
                else if(!TextUtils.isEmpty(RuntimeEnv.getInstance(DashcamApplication.getContext()).getSessionId())) {
                    intent = new Intent(fragment.mActivity, NotificationActivity.class);
                    // Notifications start with request code 103 so the activity's result can be
                    // matched later, and this branch returns early so the plain startActivity
                    // below is skipped.
                    fragment.mActivity.startActivityForResult(intent, 103);
                    return;
                }
                else {
                    intent = new Intent(fragment.mActivity, LoginActivity.class);
                }
            } else {
                intent = new Intent(fragment.mActivity, SelectBlackboxActivity.class);
            }
            // The login and camera-selection screens start without waiting for a result.
            fragment.mActivity.startActivity(intent);
        }
    }
}
