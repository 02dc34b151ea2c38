/*
 * Converts a step index from the owner's step selector into the matching entry of
 * sensitivityLevels and stores it as the acceleration sensor value.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.common.widget.StepSelect;

class CameraAccelerationSensorListener implements StepSelect.OnProgressChanged {
	final CameraSettingFrag_ib01 owner;

	 CameraAccelerationSensorListener(CameraSettingFrag_ib01 owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(int value) {
		owner.getSetting().set_acceleration_sensor(owner.sensitivityLevels[value]);
	}
}
