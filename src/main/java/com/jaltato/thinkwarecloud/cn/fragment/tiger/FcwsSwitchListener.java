/*
 * Turns a compound button toggle into 1 or 0 for set_fcws_onoff, then keeps forwardCollisionCheck
 * matching the new state and enables forwardCollisionSensitivity only while it is on.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import android.widget.CompoundButton;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaSetting;

class FcwsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SafeDriveSettingFrag fragment;

    FcwsSwitchListener(SafeDriveSettingFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int onOff;
        AmbaSetting setting = this.fragment.getSetting();
        if (isChecked) {
            onOff = 1;
        } else {
            onOff = 0;
        }
        setting.set_fcws_onoff(onOff);
        // When buttonView is forwardCollisionCheck itself, this passes the state it already holds,
        // so CompoundButton does not call the listener again.
        this.fragment.forwardCollisionCheck.setChecked(isChecked);
        this.fragment.forwardCollisionSensitivity.setEnabled(isChecked);
    }
}
