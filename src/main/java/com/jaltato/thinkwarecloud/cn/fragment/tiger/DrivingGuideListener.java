/*
 * Records the driving guide switch in the fragment's setting, storing 1 when it is checked and 0
 * when it is cleared.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import android.widget.CompoundButton;

class DrivingGuideListener implements CompoundButton.OnCheckedChangeListener {
    final SystemSettingFrag fragment;

    DrivingGuideListener(SystemSettingFrag frag) {
        fragment = frag;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        fragment.getSetting().set_enable_driving_guide(b ? 1 : 0);
    }
}
