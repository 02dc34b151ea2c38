/*
 * Stores the chosen front resolution in the owner's working setting and keeps the rear resolution
 * selector compatible with it.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaSetting;
import com.jaltato.thinkwarecloud.cn.common.widget.RadioSelector;

class FrontResolutionChangeListener implements RadioSelector.OnValueChanged {
    final CameraSettingFrag owner;

    FrontResolutionChangeListener(CameraSettingFrag owner) {
        this.owner = owner;
    }

    @Override
    public void onIntValueChanged(int value) {
        AmbaSetting setting = owner.getSetting();
        // The front value is written before the rear selector is adjusted.
        setting.set_front_resolution(value);

        // Rear resolution 3 is unavailable while the front resolution is 2;
        // fall back to rear resolution 2 if it was selected.
        if (value == 2) {
            owner.rearResolutionSelector.setEnable(3, false);
            if (owner.rearResolutionSelector.getIntValue() == 3) {
                owner.rearResolutionSelector.setIntValue(2);
                // The selector and the setting are both updated so that the screen and the saved
                // value stay in step.
                setting.set_rear_resolution(2);
            }
        } else {
            // Any front value other than 2 makes rear option 3 selectable again but leaves the
            // current rear choice unchanged.
            owner.rearResolutionSelector.setEnable(3, true);
        }
    }
}
