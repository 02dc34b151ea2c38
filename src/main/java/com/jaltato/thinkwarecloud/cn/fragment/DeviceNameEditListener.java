/*
 * Passes the text typed into an EditTextDialog to the fragment's nickname modify request when the
 * second button is pressed; every button press returns true.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.EditTextDialog;

class DeviceNameEditListener implements DialogBase.DialogListener {
    final DeviceNameEditFrag frag;

    DeviceNameEditListener(DeviceNameEditFrag frag) {
        this.frag = frag;
    }
    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex buttonIndex) {
        if (buttonIndex == DialogBase.ButtonIndex.BUTTON_2) {

            // The cast requires this listener to be attached only to an EditTextDialog; any other
            // dialog type throws ClassCastException here.
            String nickName = ((EditTextDialog) dialog).getEditTextString();
            frag.requestNicknameModify(nickName);
        }
        return true;
    }
}
