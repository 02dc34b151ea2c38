/*
 * Dialog listener for deleting a hotspot entry. BUTTON_2 sends the stored index to the camera
 * through HotspotIndex, and BUTTON_1 only closes the dialog.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class HotspotDeleteListener implements DialogBase.DialogListener {
    final HotspotSettingFrag fragment;
    final int hotspotIndex;

    HotspotDeleteListener(HotspotSettingFrag frag, int index) {
        fragment = frag;
        hotspotIndex = index;
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex i) {
        // BUTTON_2 does not dismiss the dialog here, so closing it is left to later code.
        if (i == DialogBase.ButtonIndex.BUTTON_2) {
            fragment.ambaConnection.HotspotIndex(hotspotIndex, null);
        } else if (i == DialogBase.ButtonIndex.BUTTON_1) {
            dialog.dismiss();
        }
        return true;
    }
}
