/*
 * Stores the driving guide toggle as 1 when it is checked and 0 when it is unchecked, through
 * set_enable_driving_guide on the fragment's setting.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import android.widget.CompoundButton;

class SafeDriveGuideListener implements CompoundButton.OnCheckedChangeListener {
    final SafeDriveSettingFrag fragment;

    SafeDriveGuideListener(SafeDriveSettingFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.fragment.getSetting().set_enable_driving_guide(isChecked ? 1 : 0);
    }
}
