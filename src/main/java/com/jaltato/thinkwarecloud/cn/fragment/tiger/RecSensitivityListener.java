/*
 * Reads motionSensValues at the step index the StepSelect reports, logs it, and stores it as the
 * parking motion sensitivity. Unlike the motion toggle, it has no initialized guard, so every step
 * change is written.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaSetting;
import com.jaltato.thinkwarecloud.cn.common.widget.StepSelect;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class RecSensitivityListener implements StepSelect.OnProgressChanged {
    final RecSettingFrag fragment;

    RecSensitivityListener(RecSettingFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onProgressChanged(int progress) {
        AmbaSetting setting = this.fragment.getSetting();
        Logger.w("RecSettingFrag", "Sens:" + this.fragment.motionSensValues[progress]);
        setting.set_parking_motion_sensitivity(this.fragment.motionSensValues[progress]);
    }
}
