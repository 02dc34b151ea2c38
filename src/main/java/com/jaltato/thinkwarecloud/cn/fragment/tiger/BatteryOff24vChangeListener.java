/*
 * Converts a step index from the owner's step selector into the matching entry of voltage24Values
 * and stores it as the 24V battery-off value.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.common.widget.StepSelect;

class BatteryOff24vChangeListener implements StepSelect.OnProgressChanged {
    final RecSettingFrag owner;

    BatteryOff24vChangeListener(RecSettingFrag owner) {
        this.owner = owner;
    }
    @Override
    public void onProgressChanged(int value) {
        owner.getSetting().set_battery_24v_R_off(owner.voltage24Values[value]);
    }
}
