/*
 * Gives the same answers as F800Function. It returns true for parking video, dual Ldws, speed
 * stamp, super night vision and time-lapse parking, and false for supportsMicomVersion, while
 * keeping every other ModelFunction default.
 */
package com.jaltato.thinkwarecloud.cn.model.function;

public class M1Function extends ModelFunction {
    @Override
    public boolean showsParkingVideoRatherThanParkingMotion() {
        return true;
    }

    @Override
    public boolean supportsDualLdws() {
        return true;
    }

    @Override
    public boolean supportsLiveGuidelines() {
        return true;
    }

    @Override
    public boolean supportsMicomVersion() {
        return false;
    }

    @Override
    public boolean supportsSpeedStamp() {
        return true;
    }

    @Override
    public boolean supportsSuperNightVision() {
        return true;
    }

    @Override
    public boolean supportsTimeLapseParkingMode() {
        return true;
    }
}
