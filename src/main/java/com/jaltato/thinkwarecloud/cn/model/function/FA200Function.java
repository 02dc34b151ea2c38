/*
 * Gives the F800Function answers and also returns true from unsupportsMobileApMode. F200Function
 * has this same set and adds supportsOnlyParkinMotion, so that method is the only one in which the
 * two models differ.
 */
package com.jaltato.thinkwarecloud.cn.model.function;

public class FA200Function extends ModelFunction {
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

    @Override
    public boolean unsupportsMobileApMode() {
        return true;
    }
}
