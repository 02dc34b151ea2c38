/*
 * Converts a step index into an entry of the owner's accelerationValues and stores it as the
 * recording acceleration sensor value.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.common.widget.StepSelect;

class RecAccelerationSensorListener implements StepSelect.OnProgressChanged {
    final RecSettingFrag owner;

    RecAccelerationSensorListener(RecSettingFrag owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(int value) {
        owner.getSetting().set_acceleration_sensor(owner.accelerationValues[value]);
    }
}
