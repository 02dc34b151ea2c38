/*
 * Callback that shows a one-button message dialog when the camera replies. It uses the stored
 * title and message and shows the same dialog whether the result is success or failure.
 */
package com.jaltato.thinkwarecloud.cn.firmware;

import android.view.View;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;

class UpgradeResultListener implements AmbaResultListener {

    final Upgrader upgrader;
    final String title;
    final String message;

    UpgradeResultListener(Upgrader upgrader, String title, String message) {
        this.upgrader = upgrader;
        this.title = title;
        this.message = message;
    }

    @Override
    public void onResult(boolean success) {
        MessageDialog messageDialog = new MessageDialog(upgrader.context);
        messageDialog.setTitle(this.title);
        messageDialog.setMainText(this.message);
        messageDialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_confirm);
        // BUTTON_2 is hidden so that only the confirm button is offered.
        messageDialog.getButton(DialogBase.ButtonIndex.BUTTON_2).setVisibility(View.GONE);
        messageDialog.setListener(new ConfirmButtonListener(this));
        // The listener is given the dialog itself, presumably so it can dismiss it on a key press.
        messageDialog.setOnKeyListener(new KeyDismissListener(this, messageDialog));
        // Touches outside the dialog are ignored, so it closes only through the button or key
        // listeners.
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.show();
    }
}
