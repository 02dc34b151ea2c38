/*
 * Writes the daylight offset switch to the setting, storing 1 when it is checked and 0 when it is
 * unchecked.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import android.widget.CompoundButton;

class DaylightListener implements CompoundButton.OnCheckedChangeListener {
    final SystemSettingFrag fragment;

    DaylightListener(SystemSettingFrag frag) {
        fragment = frag;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        fragment.getSetting().set_daylight_offset(b ? 1 : 0);
    }
}
