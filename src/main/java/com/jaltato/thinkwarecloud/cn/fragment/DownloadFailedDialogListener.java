/*
 * Dialog listener for the record list that acts on BUTTON_2 alone and returns true for every
 * button.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

/**
 * Leaves the record list when the second button is pressed.
 */
class DownloadFailedDialogListener implements DialogBase.DialogListener {

    final RecordListFrag fragment;

    DownloadFailedDialogListener(final RecordListFrag frag) {
        super();
        this.fragment = frag;
    }

    @Override
    public boolean onButtonClicked(final Dialog dialog, final DialogBase.ButtonIndex buttonIndex) {
        if (buttonIndex == DialogBase.ButtonIndex.BUTTON_2) {
            // popBackStack only queues the pop; the fragment manager carries it out later on the
            // main thread.
            fragment.mActivity.getSupportFragmentManager().popBackStack();
        }
        return true;
    }
}
