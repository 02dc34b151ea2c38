/*
 * Config sub-screen that only sets the firmware-upgrade title when created.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.os.Bundle;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.fragment.tiger.TigerConfigSubFragment;

public class FirmwareUpgradeFrag extends TigerConfigSubFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dereferences mTitlebar from the superclass, so it must already be set when onCreate
        // runs.
        mTitlebar.setTitle(R.string.firmware_upgrade);
    }

}
