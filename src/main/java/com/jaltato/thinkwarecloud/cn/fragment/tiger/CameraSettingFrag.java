/*
 * Builds the camera settings screen. On view creation it reads the current setting once and uses
 * it to fill the resolution and brightness selectors for both cameras and the WDR switch. It then
 * attaches listener objects that write user changes back to the setting. Brightness steps map to
 * stored values through brightnessLevels, while resolution items carry their stored codes (3 and
 * 2) directly. setSensitivityControl runs last as a hook that subclasses override; the base
 * version hides that row.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaSetting;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.common.widget.CheckPreference;
import com.jaltato.thinkwarecloud.cn.common.widget.RadioSelector;
import com.jaltato.thinkwarecloud.cn.common.widget.StepSelect;

/**
 * Display and edit settings for the front and rear cameras and WDR.
 */
public class CameraSettingFrag extends TigerConfigSubFragment {
    private static final String TAG = "CameraSettingFrag";

    private RadioSelector frontResolutionSelector;
    /**
     * Stored brightness value for each step index, in the same order as the step strings below, so
     * step 0 (dark) stores 0 and step 2 (bright) stores 2.
     */
    int[] brightnessLevels = {0, 1, 2};
    RadioSelector rearResolutionSelector;
    private StepSelect frontBrightnessSelector;
    private StepSelect rearBrightnessSelector;
    private CheckPreference wdrPreference;
    protected StepSelect mDriveSensitivity;

    /**
     * Listeners are created once per fragment instance, each holding this fragment, and are
     * reattached every time the view is rebuilt.
     */
    private RadioSelector.OnValueChanged frontResolutionListener = new FrontResolutionChangeListener(this);

    private RadioSelector.OnValueChanged rearResolutionListener = new RearResolutionChangeListener(this);

    private StepSelect.OnProgressChanged frontBrightnessListener = new FrontBrightnessChangeListener(this);

    private StepSelect.OnProgressChanged rearBrightnessListener = new RearBrightnessChangeListener(this);

    private CompoundButton.OnCheckedChangeListener wdrListener = new WdrCheckedChangeListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitlebar.setTitle(R.string.pref_name_camera_setting);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.frag_setting_tiger_camera, container, false);

        frontResolutionSelector = (RadioSelector) layout.findViewById(R.id.setting_fr_res);
        rearResolutionSelector = (RadioSelector) layout.findViewById(R.id.setting_rr_res);
        frontBrightnessSelector = (StepSelect) layout.findViewById(R.id.setting_fr_bright);
        rearBrightnessSelector = (StepSelect) layout.findViewById(R.id.setting_rr_bright);
        wdrPreference = (CheckPreference) layout.findViewById(R.id.setting_wide_dr);
        // Every control's initial state below is read from this one setting object.
        AmbaSetting setting = getSetting();

        final Resources resources = getResources();
        String resFhd = resources.getString(R.string.common_fhd);
        String resHd = resources.getString(R.string.common_hd);

        String brightSu = resources.getString(R.string.common_bright);
        String brightZh = resources.getString(R.string.common_bright_normal);
        String brightYa = resources.getString(R.string.common_dark);

         /* Front camera resolution */
        frontResolutionSelector.addItem(new RadioSelector.ItemInfo(resFhd, 3));
        // Each item pairs a label with a raw resolution code, and setIntValue is given the raw
        // stored value, so these codes must match the ones the setting holds.
        frontResolutionSelector.addItem(new RadioSelector.ItemInfo(resHd, 2));
        frontResolutionSelector.setIntValue(setting.get_front_resolution());
        frontResolutionSelector.setChangeListener(frontResolutionListener);

        /* Rear camera resolution. */
        rearResolutionSelector.addItem(new RadioSelector.ItemInfo(resFhd, 3));
        rearResolutionSelector.addItem(new RadioSelector.ItemInfo(resHd, 2));
        rearResolutionSelector.setIntValue(setting.get_rear_resolution());
        rearResolutionSelector.setChangeListener(rearResolutionListener);

        /* Front camera brightness, Dark | Normal | Bright */
        frontBrightnessSelector.setStepCount(brightnessLevels.length);
        frontBrightnessSelector.setCenterTextVisible(true);
        frontBrightnessSelector.setStepString(new String[]{brightYa, brightZh, brightSu});
        frontBrightnessSelector.setListener(frontBrightnessListener);
        // getIndexByValue turns the stored level into a step position; with {0, 1, 2}, a stored 1
        // shows step 1 (normal). Because the listener is attached first, any notification
        // setProgress makes would write back the same level.
        frontBrightnessSelector.setProgress(Util.getIndexByValue(brightnessLevels, setting.get_front_brightness()));

        /* Rear camera brightness, Dark | Normal | Bright */
        rearBrightnessSelector.setStepCount(brightnessLevels.length);
        rearBrightnessSelector.setCenterTextVisible(true);
        rearBrightnessSelector.setStepString(new String[]{brightYa, brightZh, brightSu});
        rearBrightnessSelector.setListener(rearBrightnessListener);
        rearBrightnessSelector.setProgress(Util.getIndexByValue(brightnessLevels, setting.get_rear_brightness()));

		/* WDR, Wide Dynamic Range On-Off */
        wdrPreference.setChangeListener(wdrListener);
        // Only a stored 1 shows the switch as on; any other value shows it off.
        wdrPreference.setChecked(setting.get_wdr() == 1);

		/* Limitation in Front/Rear camera resolutions */
        if (setting.get_front_resolution() == 2) {
            // While the front stores code 2, the rear item with code 3 is disabled. This is
            // checked only here, when the view is created.
            rearResolutionSelector.setEnable(3, false);
        }

        // A get_hd_resolution() of 0 hides both resolution rows, though they are still filled and
        // have listeners attached above.
        if (setting.get_hd_resolution() == 0) {
            frontResolutionSelector.setVisibility(View.GONE);
            rearResolutionSelector.setVisibility(View.GONE);
        }

        // apply custom font
        mActivity.applyTypefaceRecursive((ViewGroup) layout);

        // Looked up after the typeface pass and then handed to setSensitivityControl, which
        // decides whether the row is shown.
        mDriveSensitivity = (StepSelect) layout.findViewById(R.id.setting_drive_sensitivity);
        setSensitivityControl();
        return layout;
    }

    /**
     * The base class only hides the row; CameraSettingFrag_ib01 overrides this to configure it
     * instead.
     */
    protected void setSensitivityControl() {
        //hide acceleration sensitivity settings
        mDriveSensitivity.setVisibility(View.GONE);
    }
}
