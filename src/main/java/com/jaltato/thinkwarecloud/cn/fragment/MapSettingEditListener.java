/*
 * Reacts to the nickname edit dialog. On the second button, it reads the typed text from the
 * dialog, which must be an EditTextDialog for the cast to succeed, and hands it to the fragment's
 * modifyNickname. Every tap returns true.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.EditTextDialog;

class MapSettingEditListener implements DialogBase.DialogListener {

    final MapSettingFrag frag;

    MapSettingEditListener(final MapSettingFrag fragment) {
        frag = fragment;
    }
    
    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
        if (index == DialogBase.ButtonIndex.BUTTON_2) {
            EditTextDialog editDlg = (EditTextDialog) dialog;
            String strName = editDlg.getEditTextString();
            frag.modifyNickname(strName);
        }
        return true;
    }

}
