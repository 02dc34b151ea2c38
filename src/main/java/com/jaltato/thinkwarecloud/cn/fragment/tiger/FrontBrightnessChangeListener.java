/*
 * Converts a step index into an entry of the owner's brightnessLevels, logs it, and stores that
 * entry as the front brightness in the working setting.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.common.widget.StepSelect;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class FrontBrightnessChangeListener implements StepSelect.OnProgressChanged {
    final CameraSettingFrag owner;

    FrontBrightnessChangeListener(CameraSettingFrag owner) {
        this.owner = owner;
    }
    @Override
    public void onProgressChanged(int index) {
        Logger.v("CameraSettingFrag", "frontBrightChanged: " + index + "/"
                + owner.brightnessLevels[index]);
        // These logs read entries 0 to 2 unconditionally, so brightnessLevels must hold at least
        // three values, or these lines throw.
        Logger.v("CameraSettingFrag", "mBrightnessValues[0]: " + owner.brightnessLevels[0]);
        Logger.v("CameraSettingFrag", "mBrightnessValues[1]: " + owner.brightnessLevels[1]);
        Logger.v("CameraSettingFrag", "mBrightnessValues[2]: " + owner.brightnessLevels[2]);
        owner.getSetting().set_front_brightness(owner.brightnessLevels[index]);
    }
}
