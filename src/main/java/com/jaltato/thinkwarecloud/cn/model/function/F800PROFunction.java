/*
 * Gives the F800Function answers and also returns true from supportsCommunicationtype and
 * supportsLowPower. Q800PROFunction adds these two as well, and it also changes the phone id
 * version check, remote streaming and parking big shock, which stay at their defaults here.
 */
package com.jaltato.thinkwarecloud.cn.model.function;

public class F800PROFunction extends ModelFunction {
    @Override
    public boolean showsParkingVideoRatherThanParkingMotion() {
        return true;
    }

    @Override
    public boolean supportsCommunicationtype() {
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
    public boolean supportsLowPower() {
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
