package com.jaltato.thinkwarecloud.cn.fragment;

import android.view.View;

import com.jaltato.thinkwarecloud.cn.R;

class WifiSettingClickListener implements View.OnClickListener {
    final WifiSettingFrag wifiSettingFrag;

    WifiSettingClickListener(WifiSettingFrag frag) {
        this.wifiSettingFrag = frag;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_apply) {
            wifiSettingFrag.onApplyClicked(v);
        } else if (v.getId() == R.id.btn_cancel) {
            wifiSettingFrag.onCancelClicked(v);
        }
    }
}
