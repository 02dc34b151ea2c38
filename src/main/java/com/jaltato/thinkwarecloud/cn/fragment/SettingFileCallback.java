/*
 * Fills BlackboxInfoFrag's device info labels from its AmbaSetting once the setting file request
 * answers.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaSetting;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.common.Util;

class SettingFileCallback implements AmbaResultListener {
    final BlackboxInfoFrag blackboxInfoFrag;

    SettingFileCallback(BlackboxInfoFrag blackboxInfoFrag)
    {
        this.blackboxInfoFrag = blackboxInfoFrag;
    }

    @Override
    public void onResult(boolean result) {
        AmbaSetting setting = blackboxInfoFrag.getSetting();
        blackboxInfoFrag.modelNameText.setText(setting.get_product_name());
        blackboxInfoFrag.firmwareVersionText.setText(setting.get_version());
        // The guide version is formatted through Util.getVersionString, and the numeric local id
        // is turned into text with String.valueOf.
        blackboxInfoFrag.safeCameraVersionText.setText(Util.getVersionString(setting.get_driving_guide_version()));
        blackboxInfoFrag.localIdText.setText(String.valueOf(setting.get_local_id()));
    }
}
