/*
 * Title bar handler for the geofence settings screen: BACK pops the fragment back stack, and ADD
 * either calls showMessageDialog(1) or opens GeoFenceAddFrag with the screen's uuid as its
 * argument.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

class GeoFenceSettingTitlebarListener implements TitleBarFrag.TitlebarListener {

    final GeoFenceSettingFrag fragment;

    GeoFenceSettingTitlebarListener(GeoFenceSettingFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onButton(TitleBarFrag.ButtonIndex index, TitleBarFrag.ButtonType buttonType) {
        if (buttonType == TitleBarFrag.ButtonType.BACK) {
            if (this.fragment.mActivity != null) {
                // Any exception from popBackStack is swallowed, so a failed pop leaves the screen
                // as it is.
                try {
                    this.fragment.mActivity.getSupportFragmentManager().popBackStack();
                } catch (Exception e) {
                }
            }
        } else if (buttonType == TitleBarFrag.ButtonType.ADD) {
            // A null list counts as empty; with 20 geofences size() > 19 holds and the dialog
            // shows, while with 19 the add screen opens.
            if (this.fragment.geoFenceList != null && this.fragment.geoFenceList.size() > 19) {
                this.fragment.showMessageDialog(1); // 20개이상 추가 불가능
            } else {
                Fragment frag = new GeoFenceAddFrag();
                Bundle data = new Bundle();
                data.putString("uuid", this.fragment.uuid);
                frag.setArguments(data);
                this.fragment.mActivity.stackFragment(frag);
            }
        }
    }
}
