/*
 * Holds the feature answers for each model. The defaults live here, and each subclass overrides
 * only the answers that differ. setModel keeps one static instance chosen from an Enums.AmbaModel
 * value, and get() falls back to Enums.DEFAULT_MODEL on first use. Callers then ask that instance
 * for boolean flags, the setting fragments to create, the warning string id and the memory
 * partition info.
 */
package com.jaltato.thinkwarecloud.cn.model.function;

import android.support.v4.app.Fragment;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.fragment.MemoryPartitionInfo;
import com.jaltato.thinkwarecloud.cn.fragment.MemoryPartitionInfoNormal;
import com.jaltato.thinkwarecloud.cn.fragment.tiger.CameraSettingFrag;
import com.jaltato.thinkwarecloud.cn.fragment.tiger.SystemSettingFrag;
import com.jaltato.thinkwarecloud.cn.util.Logger;

public class ModelFunction {
    private static final String TAG = "ModelFunction";
    /**
     * The current model's instance. It is null until setModel stores a subclass and is replaced on
     * each call that matches a model.
     */
    private static ModelFunction instance;

    /**
     * Initializes on first use. If DEFAULT_MODEL is not one of the cases setModel handles,
     * instance stays null and null is returned.
     */
    public static ModelFunction get() {
        if (instance == null) {
            setModel(Enums.DEFAULT_MODEL);
        }
        return instance;
    }

    /**
     * Builds a new subclass for each of the ten models it handles; for example, F800PRO gives
     * F800PROFunction. A null model throws NullPointerException from the enum switch.
     */
    public static void setModel(Enums.AmbaModel model) {
        ModelFunction modelFunction;
        switch (model) {
            case F750:
                modelFunction = new F750Function();
                break;
            case F770:
                modelFunction = new F770Function();
                break;
            case X350:
                modelFunction = new X350Function();
                break;
            case IB01:
                modelFunction = new IB01Function();
                break;
            case IB01_AU:
                modelFunction = new IB01AuFunction();
                break;
            case F800:
                modelFunction = new F800Function();
                break;
            case F800PRO:
                modelFunction = new F800PROFunction();
                break;
            case F200:
                modelFunction = new F200Function();
                break;
            case FA200:
                modelFunction = new FA200Function();
                break;
            case Q800PRO:
                modelFunction = new Q800PROFunction();
                break;
            default:
                // For a model it does not handle, it only logs and leaves any earlier instance
                // active.
                Logger.e(TAG, "Error. Model " + model + " is not supported");
                return;
        }
        // Only reached after a case has matched, so this never stores null.
        instance = modelFunction;
    }

    public Fragment createCameraSettingFrag() {
        return new CameraSettingFrag();
    }

    public Fragment createSystemSettingFrag() {
        return new SystemSettingFrag();
    }

    public boolean frontBrightIsInRecordSetting() {
        return false;
    }

    public int getInitialWarningMessageId() {
        return R.string.msg_adas_rec_warning_message;
    }

    /**
     * Default partition info; X350Function and both IB01 variants return their own instance.
     */
    public MemoryPartitionInfo getPartitionInfo() {
        return MemoryPartitionInfoNormal.getInstance();
    }

    public boolean showsParkingVideoRatherThanParkingMotion() {
        return false;
    }

    public boolean showsSettingMenuCamera() {
        return true;
    }

    public boolean showsSettingMenuRecord() {
        return true;
    }

    public boolean showsSettingMenuSafeDriving() {
        return true;
    }

    public boolean supportsDualLdws() {
        return false;
    }

    public boolean supportsLedAlwaysOn() {
        return false;
    }

    /**
     * Defaults to true; X350Function and both IB01 variants return false.
     */
    public boolean supportsLiveGuidelines() {
        return true;
    }

    /**
     * Defaults to true; F200, F800, F800PRO, FA200, M1, Q800PRO and both IB01 variants return
     * false.
     */
    public boolean supportsMicomVersion() {
        return true;
    }

    public boolean supportsOnlyParkinMotion() {
        return false;
    }

    public boolean supportsParking() {
        return true;
    }

    public boolean supportsSecurityLEDModes() {
        return true;
    }

    public boolean supportsSpeedStamp() {
        return false;
    }

    public boolean supportsSpeedUnit() {
        return true;
    }

    public boolean supportsSuperNightVision() {
        return false;
    }

    public boolean supportsTimeLapseParkingMode() {
        return false;
    }

    public boolean supportsTimeSync() {
        return false;
    }

    public boolean supportsTimeZone() {
        return true;
    }

    /**
     * A negatively named flag that is false by default; F200Function and FA200Function return
     * true.
     */
    public boolean unsupportsMobileApMode() {
        return false;
    }

    public boolean safeDriveGuideInSystemSetting() {
        return false;
    }

    public boolean supportsOnlyContinuousManual() {
        return false;
    }

    public boolean supportsCommunicationtype() {
        return false;
    }

    public boolean unableVersionCheckforSetPhoneId() {
        return false;
    }

    public boolean supportsLowPower() {
        return false;
    }

    public boolean supportsRemoteStreaming() {
        return false;
    }

    public boolean supportsSOSFunction() {
        return false;
    }

    public boolean supportsDrivingBigShock() {
        return true;
    }

    /**
     * True by default; Q800PROFunction returns false.
     */
    public boolean supportsParkingBigShock() {
        return true;
    }
}
