/*
 * Logs each integer picked on a RadioSelector and passes it unchanged to set_parking_time_limit on
 * the RecSettingFrag's current setting. It has no initialized guard and no range check.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaSetting;
import com.jaltato.thinkwarecloud.cn.common.widget.RadioSelector;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class RecStopTimerListener implements RadioSelector.OnValueChanged {
    final RecSettingFrag fragment;

    RecStopTimerListener(RecSettingFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onIntValueChanged(int value) {
        AmbaSetting setting = this.fragment.getSetting();
        Logger.v("RecSettingFrag", "New value for RecStopTimer = " + value);
        setting.set_parking_time_limit(value);
    }
}
