/*
 * Gives the F200 model its features by overriding the ModelFunction defaults. It returns true for
 * parking video, dual Ldws, speed stamp, super night vision, time-lapse parking and
 * unsupportsMobileApMode, and false for micom version. It gives the same answers as FA200Function,
 * except that it also returns true from supportsOnlyParkinMotion.
 */
package com.jaltato.thinkwarecloud.cn.model.function;

public class F200Function extends ModelFunction {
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
    public boolean supportsOnlyParkinMotion() {
        return true;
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

    @Override
    public boolean unsupportsMobileApMode() {
        return true;
    }
}
