/*
 * Feature set for the model setModel selects for IB01_AU. It uses the ib01 camera and system
 * setting fragments, the ib01 warning string and MemoryPartitionInfoIB01. It hides the record and
 * safe driving menus, turns off parking, live guidelines, speed unit, time zone and micom version,
 * and turns on LED always-on and speed stamp. It differs from IB01Function in only two answers:
 * supportsSpeedStamp is true here, and safeDriveGuideInSystemSetting is false here.
 */
package com.jaltato.thinkwarecloud.cn.model.function;

import android.support.v4.app.Fragment;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.fragment.MemoryPartitionInfo;
import com.jaltato.thinkwarecloud.cn.fragment.MemoryPartitionInfoIB01;
import com.jaltato.thinkwarecloud.cn.fragment.tiger.CameraSettingFrag_ib01;
import com.jaltato.thinkwarecloud.cn.fragment.tiger.SystemSettingFrag_ib01;

public class IB01AuFunction extends ModelFunction {
    /**
     * Each call builds a new CameraSettingFrag_ib01 rather than the default CameraSettingFrag.
     */
    @Override
    public Fragment createCameraSettingFrag() {
        return new CameraSettingFrag_ib01();
    }

    @Override
    public Fragment createSystemSettingFrag() {
        return new SystemSettingFrag_ib01();
    }

    @Override
    public int getInitialWarningMessageId() {
        return R.string.msg_adas_rec_warning_message_ib01;
    }

    @Override
    public MemoryPartitionInfo getPartitionInfo() {
        return MemoryPartitionInfoIB01.getInstance();
    }

    @Override
    public boolean showsSettingMenuRecord() {
        return false;
    }

    @Override
    public boolean showsSettingMenuSafeDriving() {
        return false;
    }

    @Override
    public boolean supportsLedAlwaysOn() {
        return true;
    }

    @Override
    public boolean supportsSpeedStamp() {
        return true;
    }

    @Override
    public boolean supportsMicomVersion() {
        return false;
    }

    @Override
    public boolean supportsParking() {
        return false;
    }

    @Override
    public boolean supportsLiveGuidelines() {
        return false;
    }

    @Override
    public boolean supportsSpeedUnit() {
        return false;
    }

    @Override
    public boolean supportsTimeZone() {
        return false;
    }

    /**
     * Stays false, like the ModelFunction default, while IB01Function returns true here.
     */
    @Override
    public boolean safeDriveGuideInSystemSetting() {
        return false;
    }
}
