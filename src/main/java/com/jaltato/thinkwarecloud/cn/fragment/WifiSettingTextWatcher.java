package com.jaltato.thinkwarecloud.cn.fragment;

import android.text.Editable;
import android.text.TextWatcher;

class WifiSettingTextWatcher implements TextWatcher {
    final WifiSettingFrag wifiSettingFrag;

    WifiSettingTextWatcher(WifiSettingFrag frag) {
        this.wifiSettingFrag = frag;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        wifiSettingFrag.updateApplyButton();
    }
}
