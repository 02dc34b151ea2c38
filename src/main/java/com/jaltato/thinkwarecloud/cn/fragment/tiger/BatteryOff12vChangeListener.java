/*
 * Converts a step index from the owner's step selector into the matching entry of voltage12Values
 * and stores it as the 12V battery-off value.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.common.widget.StepSelect;

class BatteryOff12vChangeListener implements StepSelect.OnProgressChanged {
    final RecSettingFrag owner;

    BatteryOff12vChangeListener(RecSettingFrag owner) {
        this.owner = owner;
    }
    @Override
    public void onProgressChanged(int value) {
        owner.getSetting().set_battery_12v_R_off(owner.voltage12Values[value]);
    }
}
