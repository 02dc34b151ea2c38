/*
 * Dialog listener for BlackboxConnectFrag that takes no action on any button and returns true for
 * each one.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class RestrictionDialogListener implements DialogBase.DialogListener {
    final BlackboxConnectFrag blackboxConnectFrag;

    RestrictionDialogListener(BlackboxConnectFrag blackboxConnectFrag) {
        this.blackboxConnectFrag = blackboxConnectFrag;
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex button) {
        return true;
    }
}
