/*
 * Stores the WDR checkbox state in the owner's working setting as 1 when checked and 0 when
 * unchecked.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import android.widget.CompoundButton;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaSetting;

class WdrCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final CameraSettingFrag owner;

    WdrCheckedChangeListener(CameraSettingFrag owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
        AmbaSetting setting = owner.getSetting();
        setting.set_wdr(isChecked ? 1 : 0);
    }
}
