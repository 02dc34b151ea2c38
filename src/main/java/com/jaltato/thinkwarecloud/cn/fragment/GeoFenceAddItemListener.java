/*
 * Applies a radius picked from a list dialog. It shows the radius, redraws the fence at the
 * fragment's current latLng while keeping the zoom, rewrites the address label, then closes the
 * dialog.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.dialog.ListDialog;

class GeoFenceAddItemListener implements ListDialog.ListDialogListener {

    final GeoFenceAddFrag fragment;

    GeoFenceAddItemListener(GeoFenceAddFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onItemClicked(String item, Dialog dialog) {
        if (item != null) {
            this.fragment.radiusText.setText(item);
            this.fragment.drawFence(this.fragment.latLng, "type_no_change_zoom"); // Zoom Level 유지

            // Label is address, a space, the localized radius word, a space, then the item, e.g.
            // address "X" and item "500" give "X <radius word> 500".
            this.fragment.addressText.setText(this.fragment.address + ' ' + this.fragment.getString(R.string.radius) + ' ' + item);
        }

        // Runs even when item is null, so a null pick just closes the dialog and leaves the labels
        // unchanged.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSubmit(String... strings) {

    }
}
