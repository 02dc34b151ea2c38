/*
 * Dialog listener that asks the shared AmbaConnection to disconnect when BUTTON_2 is pressed, and
 * returns true for every button.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class DisconnectDialogListener implements DialogBase.DialogListener {
    final BlackboxConnectFrag blackboxConnectFrag;

    DisconnectDialogListener(BlackboxConnectFrag blackboxConnectFrag) {
        this.blackboxConnectFrag = blackboxConnectFrag;
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex button) {
        if (button == DialogBase.ButtonIndex.BUTTON_2) {
            // Goes through the singleton rather than the fragment, so the instance returned by
            // getInstance is the one that is dropped.
            AmbaConnection.getInstance().disconnect();
        }
        return true;
    }
}
