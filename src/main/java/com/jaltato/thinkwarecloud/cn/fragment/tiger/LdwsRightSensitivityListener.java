/*
 * Turns a StepSelect step index into the right sensitivity by reading the shared
 * departSensitivityValues table at that index, so step 1 stores its second entry; the index must
 * lie inside the array.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.common.widget.StepSelect;

class LdwsRightSensitivityListener implements StepSelect.OnProgressChanged {
    final SafeDriveSettingFrag fragment;

    LdwsRightSensitivityListener(SafeDriveSettingFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onProgressChanged(int progress) {
        this.fragment.getSetting().set_ldws_righ_depart_Sensitivity(this.fragment.departSensitivityValues[progress]);
    }
}
