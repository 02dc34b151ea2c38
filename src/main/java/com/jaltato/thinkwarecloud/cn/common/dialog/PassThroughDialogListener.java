/*
 * Dialog button handler that does nothing and returns true for every button press.
 */
package com.jaltato.thinkwarecloud.cn.common.dialog;

import android.app.Dialog;

final class PassThroughDialogListener implements DialogBase.DialogListener {
    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
        return true;
    }
}
