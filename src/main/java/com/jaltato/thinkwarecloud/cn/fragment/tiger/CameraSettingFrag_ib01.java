/*
 * Adds a five-step acceleration sensitivity control to the camera screen. It overrides
 * setSensitivityControl, which the parent calls once mDriveSensitivity is found. Changes are sent
 * to CameraAccelerationSensorListener.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import android.content.res.Resources;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaSetting;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.common.widget.StepSelect;

/**
 * Camera settings with an additional acceleration sensor sensitivity control.
 */
public class CameraSettingFrag_ib01 extends CameraSettingFrag {
    /**
     * Stored value for each step: step 0 (very insensitive) stores 1 and step 4 (very sensitive)
     * stores 5.
     */
    int[] sensitivityLevels = {1, 2, 3, 4, 5};

    private StepSelect.OnProgressChanged sensitivityListener = new CameraAccelerationSensorListener(this);

    @Override
    protected void setSensitivityControl() {
        final Resources resources = getResources();

        String[] steps = {
                resources.getString(R.string.common_very_insensitive),
                resources.getString(R.string.common_insensitive),
                resources.getString(R.string.common_sens_normal),
                resources.getString(R.string.common_sensitive),
                resources.getString(R.string.common_very_sensitive)
        };

        mDriveSensitivity.setStepCount(sensitivityLevels.length);
        mDriveSensitivity.setCenterTextVisible(true);
        mDriveSensitivity.setStepString(steps);
        mDriveSensitivity.setListener(sensitivityListener);

        AmbaSetting setting = getSetting();
        int driveSensitivityVal = setting.get_acceleration_sensor();
        // The step is found from the stored value, so a stored 3 shows step 2, the normal label.
        mDriveSensitivity.setProgress(Util.getIndexByValue(sensitivityLevels, driveSensitivityVal));
    }
}
