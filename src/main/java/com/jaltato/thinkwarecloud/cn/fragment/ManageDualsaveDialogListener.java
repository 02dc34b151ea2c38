/*
 * Confirmation listener for a dual-save action: the second button builds a button-less continuous
 * progress dialog titled from the action's own resources, stores it on the action and then
 * executes it, while the first button does nothing.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;
import android.view.View;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.ProgressDialog;

class ManageDualsaveDialogListener implements DialogBase.DialogListener {
    final ManageDualsaveFrag.DualSaveActionBase holder;
    ManageDualsaveDialogListener (ManageDualsaveFrag.DualSaveActionBase holder) {
        this.holder = holder;
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex ButtonIndex) {
        // Indices other than the two listed fall through the switch and do nothing.
        switch (ButtonIndex) {
            case BUTTON_1: {
                // nothing to do.
                break;
            }
            case BUTTON_2: {
                // The dialog is stored on the holder before execute runs, so it is already in
                // place for the action.
                holder.progressDialog = new ProgressDialog(this.holder.fragment.mActivity);
                holder.progressDialog.setProgressType(ProgressDialog.ProgressType.CONTINUOUS);
                // Both buttons are hidden, so the dialog offers no button to stop the action.
                holder.progressDialog.getButton(DialogBase.ButtonIndex.BUTTON_1).setVisibility(View.GONE);
                holder.progressDialog.getButton(DialogBase.ButtonIndex.BUTTON_2).setVisibility(View.GONE);
                holder.progressDialog.setTitle(holder.titleResId);
                holder.progressDialog.setMainText(holder.mainTextResId);
                holder.progressDialog.setBottomText(R.string.please_wait_for_a_moment);
                holder.progressDialog.show();
                // Execution starts only after the dialog is shown.
                holder.execute();
                break;
            }
        }
        return true;
    }
}
