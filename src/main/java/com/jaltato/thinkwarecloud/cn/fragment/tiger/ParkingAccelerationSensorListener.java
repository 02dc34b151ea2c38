/*
 * Converts a step index into an entry of the owner's accelerationValues and stores it as the
 * parking acceleration sensor value.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.common.widget.StepSelect;

class ParkingAccelerationSensorListener implements StepSelect.OnProgressChanged {
    final RecSettingFrag owner;

    ParkingAccelerationSensorListener(RecSettingFrag owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(int step) {
        owner.getSetting().set_parking_acceleration_sensor(owner.accelerationValues[step]);
    }
}
