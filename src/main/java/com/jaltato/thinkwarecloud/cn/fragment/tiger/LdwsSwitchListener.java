/*
 * Stores a toggle as 1 or 0 through set_ldws_onoff and keeps the fragment's lane departure views
 * matching it: laneDepartureCheck takes the new state, and the general, left, right and speed
 * controls are enabled only while it is on.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import android.widget.CompoundButton;

class LdwsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SafeDriveSettingFrag fragment;

    LdwsSwitchListener(SafeDriveSettingFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.fragment.getSetting().set_ldws_onoff(isChecked ? 1 : 0);
        this.fragment.laneDepartureCheck.setChecked(isChecked);
        this.fragment.laneDepartureSensitivity.setEnabled(isChecked);
        this.fragment.laneDepartureSensitivityLeft.setEnabled(isChecked);
        this.fragment.laneDepartureSensitivityRight.setEnabled(isChecked);
        this.fragment.laneDepartureSpeed.setEnabled(isChecked);
    }
}
