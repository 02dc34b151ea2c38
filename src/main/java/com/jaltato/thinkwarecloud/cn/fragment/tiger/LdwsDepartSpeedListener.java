/*
 * Passes each integer picked on a RadioSelector unchanged to set_ldws_depart_speed on the
 * fragment's current setting, with no range check.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.common.widget.RadioSelector;

class LdwsDepartSpeedListener implements RadioSelector.OnValueChanged {
    final SafeDriveSettingFrag fragment;

    LdwsDepartSpeedListener(SafeDriveSettingFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onIntValueChanged(int value) {
        this.fragment.getSetting().set_ldws_depart_speed(value);
    }
}
