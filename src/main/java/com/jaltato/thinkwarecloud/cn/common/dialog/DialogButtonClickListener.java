/*
 * Routes clicks on the two popup buttons to the owning dialog's handlers, then dismisses the
 * dialog unless the handler that ran returns false.
 */
package com.jaltato.thinkwarecloud.cn.common.dialog;

import android.view.View;

import com.jaltato.thinkwarecloud.cn.R;

class DialogButtonClickListener implements View.OnClickListener {
    final DialogBase dialog;

    DialogButtonClickListener(DialogBase dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A click on any other view id keeps this default, so the dialog is dismissed without
        // either handler being called.
        boolean shouldDismiss = true;

        if (id == R.id.popup_btn_1) {
            shouldDismiss = this.dialog.onButton1Clicked();
        } else if (id == R.id.popup_btn_2) {
            shouldDismiss = this.dialog.onButton2Clicked();
        }

        if (shouldDismiss && this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
