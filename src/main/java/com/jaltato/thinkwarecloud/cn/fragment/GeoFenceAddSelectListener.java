/*
 * Puts the item chosen in a list dialog into the fragment's notification text and closes the
 * dialog. A null item leaves the text unchanged.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.ListDialog;

class GeoFenceAddSelectListener implements ListDialog.ListDialogListener {

    final GeoFenceAddFrag fragment;

    GeoFenceAddSelectListener(GeoFenceAddFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onItemClicked(String item, Dialog dialog) {
        if (item != null) {
            this.fragment.notiText.setText(item);
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSubmit(String... strings) {

    }
}
