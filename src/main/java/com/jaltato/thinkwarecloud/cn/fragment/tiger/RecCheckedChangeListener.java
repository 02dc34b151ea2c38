/*
 * Turns a checkbox toggle into parking mode 1 when checked and 0 when unchecked, applied through
 * the owner; no warning dialog is shown on this path.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import android.widget.CompoundButton;

class RecCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final RecSettingFrag owner;

    RecCheckedChangeListener(RecSettingFrag owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.applyParkingMode(isChecked ? 1 : 0);
    }
}
