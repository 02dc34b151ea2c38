/*
 * Turns a StepSelect step index into the left sensitivity by reading departSensitivityValues at
 * that index, so step 0 stores its first entry; the index must lie inside the array.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.common.widget.StepSelect;

class LdwsLeftSensitivityListener implements StepSelect.OnProgressChanged {
    final SafeDriveSettingFrag fragment;

    LdwsLeftSensitivityListener(SafeDriveSettingFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onProgressChanged(int progress) {
        this.fragment.getSetting().set_ldws_left_depart_Sensitivity(this.fragment.departSensitivityValues[progress]);
    }
}
