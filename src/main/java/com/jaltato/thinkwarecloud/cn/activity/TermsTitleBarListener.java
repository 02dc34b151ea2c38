/*
 * Closes TermsActivity when the title bar reports a BACK button; all other button types, and the
 * button index, are ignored.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.fragment.TitleBarFrag;

class TermsTitleBarListener implements TitleBarFrag.TitlebarListener {
    private final TermsActivity activity;

    TermsTitleBarListener(TermsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButton(TitleBarFrag.ButtonIndex buttonIndex, TitleBarFrag.ButtonType buttonType) {
        if (buttonType == TitleBarFrag.ButtonType.BACK) {
            activity.finish();
        }
    }
}
