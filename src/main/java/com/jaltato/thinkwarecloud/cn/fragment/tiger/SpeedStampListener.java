/*
 * Stores the speed stamp switch state in the setting, 1 when it is checked and 0 when it is
 * unchecked.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import android.widget.CompoundButton;

class SpeedStampListener implements CompoundButton.OnCheckedChangeListener {
    final SystemSettingFrag fragment;

    SpeedStampListener(SystemSettingFrag frag) {
        fragment = frag;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        fragment.getSetting().set_speed_stamp(b ? 1 : 0);
    }
}
