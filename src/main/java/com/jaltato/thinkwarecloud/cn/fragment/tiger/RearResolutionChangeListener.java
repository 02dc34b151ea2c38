/*
 * Stores the chosen rear resolution in the owner's working setting without checking it against the
 * front resolution.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaSetting;
import com.jaltato.thinkwarecloud.cn.common.widget.RadioSelector;

class RearResolutionChangeListener implements RadioSelector.OnValueChanged {
    final CameraSettingFrag owner;

    RearResolutionChangeListener(CameraSettingFrag owner) {
        this.owner = owner;
    }

    @Override
    public void onIntValueChanged(int value) {
        AmbaSetting setting = owner.getSetting();
        setting.set_rear_resolution(value);
    }
}
