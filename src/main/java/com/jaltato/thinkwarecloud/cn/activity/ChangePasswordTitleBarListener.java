/*
 * Handles title-bar buttons on the change-password screen, closing the activity for a BACK button
 * and ignoring every other button type.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.fragment.TitleBarFrag;

class ChangePasswordTitleBarListener implements TitleBarFrag.TitlebarListener {
    final ChangePasswordActivty activity;

    ChangePasswordTitleBarListener(ChangePasswordActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onButton(TitleBarFrag.ButtonIndex type, TitleBarFrag.ButtonType attrs) {
        if (attrs == TitleBarFrag.ButtonType.BACK) {
            activity.finish();
        }
    }
}
