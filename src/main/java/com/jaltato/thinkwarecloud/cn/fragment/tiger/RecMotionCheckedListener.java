/*
 * Handles the parking motion toggle for RecSettingFrag. Once the fragment is initialized, checking
 * enables the sensitivity stepper and stores the value for its current step, while unchecking
 * disables the stepper and stores 0.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import android.widget.CompoundButton;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaSetting;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class RecMotionCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final RecSettingFrag fragment;

    RecMotionCheckedListener(RecSettingFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggles that arrive before the fragment's initialized flag is set are only logged and
        // write nothing to the setting.
        if (!this.fragment.initialized) {
            Logger.v("RecSettingFrag", "mMotionUse.Changed: Not setting before initialization");
            return;
        }
        AmbaSetting setting = this.fragment.getSetting();
        if (isChecked) {
            this.fragment.motionDetectSensitivity.setEnabled(true);
            // Sends the value for the stepper's current position, so with progress 1 the stored
            // sensitivity becomes motionSensValues[1].
            setting.set_parking_motion_sensitivity(this.fragment.motionSensValues[this.fragment.motionDetectSensitivity.getProgress()]);
            return;
        }
        this.fragment.motionDetectSensitivity.setEnabled(false);
        setting.set_parking_motion_sensitivity(0);
    }
}
