/*
 * Gives the F800Function answers and adds more. supportsCommunicationtype and supportsLowPower
 * return true, as in F800PROFunction, and unableVersionCheckforSetPhoneId and
 * supportsRemoteStreaming also return true. supportsParkingBigShock drops to false, while
 * supportsDrivingBigShock keeps its default true, so parking and driving differ for this model.
 */
package com.jaltato.thinkwarecloud.cn.model.function;

public class Q800PROFunction extends ModelFunction {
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
    public boolean supportsCommunicationtype() {
        return true;
    }

    @Override
    public boolean unableVersionCheckforSetPhoneId() {
        return true;
    }

    @Override
    public boolean supportsRemoteStreaming() {
        return true;
    }

    @Override
    public boolean supportsLowPower() {
        return true;
    }

    @Override
    public boolean supportsParkingBigShock() {
        return false;
    }
}
