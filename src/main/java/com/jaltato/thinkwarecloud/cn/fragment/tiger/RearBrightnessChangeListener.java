/*
 * Converts a step index into an entry of the owner's brightnessLevels and stores it as the rear
 * brightness.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.common.widget.StepSelect;

class RearBrightnessChangeListener implements StepSelect.OnProgressChanged {
    final CameraSettingFrag owner;

    RearBrightnessChangeListener(CameraSettingFrag owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(int index) {
        owner.getSetting().set_rear_brightness(owner.brightnessLevels[index]);
    }
}
