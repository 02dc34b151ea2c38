/*
 * Handles title bar taps on the blackbox settings screen. Refresh asks for confirmation before a
 * reset, and back pops the fragment stack. Every other button type is passed unchanged to the
 * common title listener, after casting the fragment to MachLinkFragment.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class TitleBarListener implements TitleBarFrag.TitlebarListener {
    final BlackboxSettingFrag fragment;

    TitleBarListener(BlackboxSettingFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onButton(TitleBarFrag.ButtonIndex index, TitleBarFrag.ButtonType buttonType) {
        // The button type is logged before dispatch, so every tap appears in the log.
        Logger.d("BlackboxSettingFrag", "Button clicked : " + buttonType);
        MessageDialog dialog;
        // The reset dialog puts cancel on BUTTON_1 and reset on BUTTON_2, and the reset itself is
        // left to BlackboxSettingResetDialogListener.
        if (buttonType == TitleBarFrag.ButtonType.REFRESH) {
            dialog = new MessageDialog(this.fragment.mActivity);
            dialog.setTitle(R.string.common_reset);
            dialog.setMainText(R.string.msg_config_reset_confirm);
            dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_cancel);
            dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.common_reset);
            dialog.setListener(new BlackboxSettingResetDialogListener(this));
            dialog.show();
        } else if (buttonType == TitleBarFrag.ButtonType.BACK) {
            if (this.fragment.mActivity != null) {
                // Any exception from popBackStack is swallowed, so a back tap that cannot pop
                // simply does nothing.
                try {
                    this.fragment.mActivity.getSupportFragmentManager().popBackStack();
                } catch (Exception e) {
                }
            }
        } else {
            ((MachLinkFragment) this.fragment).mCommonTitleListener.onButton(index, buttonType);
        }
    }
}
