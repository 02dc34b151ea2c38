/*
 * Feature set for the IB01 model. It uses the ib01 camera and system setting fragments, the ib01
 * warning string and MemoryPartitionInfoIB01. It hides the record and safe driving menus, turns
 * off parking, live guidelines, speed unit, time zone and micom version, and turns on LED
 * always-on. It matches IB01AuFunction except that it keeps the default false for
 * supportsSpeedStamp and returns true from safeDriveGuideInSystemSetting.
 */
package com.jaltato.thinkwarecloud.cn.model.function;

import android.support.v4.app.Fragment;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.fragment.MemoryPartitionInfo;
import com.jaltato.thinkwarecloud.cn.fragment.MemoryPartitionInfoIB01;
import com.jaltato.thinkwarecloud.cn.fragment.tiger.CameraSettingFrag_ib01;
import com.jaltato.thinkwarecloud.cn.fragment.tiger.SystemSettingFrag_ib01;

public class IB01Function extends ModelFunction {
    /**
     * Each call builds a new CameraSettingFrag_ib01 instead of the default CameraSettingFrag.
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
     * True here, as in X350Function, but false in IB01AuFunction.
     */
    @Override
    public boolean safeDriveGuideInSystemSetting() {
        return true;
    }
}
