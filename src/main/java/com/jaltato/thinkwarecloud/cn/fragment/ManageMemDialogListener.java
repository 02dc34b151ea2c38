/*
 * Confirmation listener for memory management: the second button asks the fragment to format, and
 * every other index, including the first, does nothing.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class ManageMemDialogListener implements DialogBase.DialogListener {
    final ManageMemFrag fragment;

    ManageMemDialogListener(ManageMemFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex ButtonIndex){
        switch (ButtonIndex) {
            default:
            case BUTTON_1: {
                // do nothing
                break;
            }
            case BUTTON_2: {
                this.fragment.requestFormat();
                break;
            }
        }
        return true;
    }
}
