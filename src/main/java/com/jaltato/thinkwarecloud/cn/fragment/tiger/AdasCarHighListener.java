/*
 * Passes each integer picked on a RadioSelector unchanged to set_adas_car_high on the fragment's
 * current setting, with no mapping or range check.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.common.widget.RadioSelector;

class AdasCarHighListener implements RadioSelector.OnValueChanged {
    final SafeDriveSettingFrag fragment;

    AdasCarHighListener(SafeDriveSettingFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onIntValueChanged(int value) {
        this.fragment.getSetting().set_adas_car_high(value);
    }
}
