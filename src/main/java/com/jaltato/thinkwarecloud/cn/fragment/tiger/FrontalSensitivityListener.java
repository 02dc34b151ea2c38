/*
 * Converts a step position from the frontal sensitivity control into a stored value through
 * frontalSensitivityValues and writes it to the setting.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.common.widget.StepSelect;

class FrontalSensitivityListener implements StepSelect.OnProgressChanged {
    final SafeDriveSettingFrag fragment;

    FrontalSensitivityListener(SafeDriveSettingFrag frag) {
        fragment = frag;
    }

    @Override
    public void onProgressChanged(int i) {
        fragment.getSetting().set_fcws_frontal_sensitivity(fragment.frontalSensitivityValues[i]);
    }
}
