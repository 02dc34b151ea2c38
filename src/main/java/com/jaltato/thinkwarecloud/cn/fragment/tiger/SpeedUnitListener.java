/*
 * Passes the speed unit option chosen on the radio selector to the setting as its format value.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.common.widget.RadioSelector;

class SpeedUnitListener implements RadioSelector.OnValueChanged {
    final SystemSettingFrag fragment;

    SpeedUnitListener(SystemSettingFrag frag) {
        fragment = frag;
    }

    @Override
    public void onIntValueChanged(int i) {
        fragment.getSetting().set_speed_unit_format(i);
    }
}
