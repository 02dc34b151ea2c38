package com.jaltato.thinkwarecloud.cn.common;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.ListDialog;

/**
 * Option menu of a recording built by AmbaFileManager, which offers no actions; a click only
 * closes the menu.
 */
class RecordOptionDialogListener implements ListDialog.ListDialogListener {
    final AmbaFileManager manager;

    RecordOptionDialogListener(AmbaFileManager manager) {
        this.manager = manager;
    }

    @Override
    public void onItemClicked(String item, Dialog dialog) {
        dialog.dismiss();
    }

    /**
     * A submit does nothing, not even dismiss the menu.
     */
    @Override
    public void onSubmit(String... values) {
    }
}
