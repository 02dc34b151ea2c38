/*
 * Returns true, where the ModelFunction defaults return false, for parking video, dual Ldws, speed
 * stamp, super night vision and time-lapse parking. Unlike F800Function, it keeps the default true
 * from supportsMicomVersion.
 */
package com.jaltato.thinkwarecloud.cn.model.function;

public class F770Function extends ModelFunction {
    @Override
    public boolean showsParkingVideoRatherThanParkingMotion() {
        return true;
    }

    @Override
    public boolean supportsDualLdws() {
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
}
