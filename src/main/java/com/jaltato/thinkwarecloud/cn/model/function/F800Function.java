/*
 * Makes showsParkingVideoRatherThanParkingMotion, supportsDualLdws, supportsSpeedStamp,
 * supportsSuperNightVision and supportsTimeLapseParkingMode return true, and supportsMicomVersion
 * return false. M1Function gives the same answers, and Q800PROFunction builds on them.
 */
package com.jaltato.thinkwarecloud.cn.model.function;

public class F800Function extends ModelFunction {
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
