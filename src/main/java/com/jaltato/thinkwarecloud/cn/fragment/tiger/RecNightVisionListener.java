/*
 * Stores the night vision toggle for parking as 1 when it is checked and 0 when it is unchecked,
 * through set_parking_night_vision on the fragment's setting.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import android.widget.CompoundButton;

class RecNightVisionListener implements CompoundButton.OnCheckedChangeListener {
    final RecSettingFrag fragment;

    RecNightVisionListener(RecSettingFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.fragment.getSetting().set_parking_night_vision(isChecked ? 1 : 0);
    }
}
