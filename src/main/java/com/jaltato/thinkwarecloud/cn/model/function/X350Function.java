/*
 * Feature set for X350. It returns true from frontBrightIsInRecordSetting, supportsTimeSync and
 * safeDriveGuideInSystemSetting, and uses MemoryPartitionInfoX350. It hides the camera and safe
 * driving menus and turns off security LED modes and live guidelines. No other model here returns
 * true from frontBrightIsInRecordSetting or supportsTimeSync.
 */
package com.jaltato.thinkwarecloud.cn.model.function;

import com.jaltato.thinkwarecloud.cn.fragment.MemoryPartitionInfo;
import com.jaltato.thinkwarecloud.cn.fragment.MemoryPartitionInfoX350;

public class X350Function extends ModelFunction {
    @Override
    public boolean frontBrightIsInRecordSetting() {
        return true;
    }

    @Override
    public MemoryPartitionInfo getPartitionInfo() {
        return MemoryPartitionInfoX350.getInstance();
    }

    @Override
    public boolean showsSettingMenuCamera() {
        return false;
    }

    @Override
    public boolean showsSettingMenuSafeDriving() {
        return false;
    }

    @Override
    public boolean supportsSecurityLEDModes() {
        return false;
    }

    @Override
    public boolean supportsTimeSync() {
        return true;
    }

    @Override
    public boolean safeDriveGuideInSystemSetting() {
        return true;
    }

    @Override
    public boolean supportsLiveGuidelines() {
        return false;
    }
}
