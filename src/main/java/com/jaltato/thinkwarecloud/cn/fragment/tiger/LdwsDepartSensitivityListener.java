/*
 * Turns a StepSelect step index into a stored value by reading departSensitivityValues at that
 * index, so step 2 stores departSensitivityValues[2]; the index must lie inside the array.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.common.widget.StepSelect;

class LdwsDepartSensitivityListener implements StepSelect.OnProgressChanged {
    final SafeDriveSettingFrag fragment;

    LdwsDepartSensitivityListener(SafeDriveSettingFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onProgressChanged(int progress) {
        this.fragment.getSetting().set_ldws_depart_Sensitivity(this.fragment.departSensitivityValues[progress]);
    }
}
