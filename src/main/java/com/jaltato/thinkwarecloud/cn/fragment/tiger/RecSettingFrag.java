/*
 * Builds the recording settings screen for a connected camera: each control is inflated from the
 * layout, filled with labels, set to the value currently held in the AmbaSetting object, and given
 * a listener kept in a field. Model capabilities from ModelFunction decide which optional controls
 * appear, and whether parking mode is a two-state check or a three-way selector. applyParkingMode
 * ties the parking controls to the parking mode: it stores the mode and enables or disables the
 * dependent controls. It runs once at the end of onCreateView, so the initial enabled states match
 * the stored mode.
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
import com.jaltato.thinkwarecloud.cn.model.function.ModelFunction;
import com.jaltato.thinkwarecloud.cn.util.Logger;

public class RecSettingFrag
        extends TigerConfigSubFragment
{
    private static final String TAG = "RecSettingFrag";
    /**
     * Step values for the drive and parking shock sliders; each slider gets one step per entry, so
     * these five entries pair with the five sensitivity labels built in onCreateView, from very
     * insensitive to very sensitive.
     */
    int   [] accelerationValues = {1, 2, 3, 4, 5};
    /**
     * Only three motion sensitivity levels exist; the stored value is looked up here to place the
     * slider, so value 3 sits at the middle step, the one labelled normal.
     */
    int   [] motionSensValues   = {1, 3, 5};
    /**
     * Entries equal their own positions, so a stored value of 4 sits at step 4, the step labelled
     * 12V; the eight entries match the eight voltage labels.
     */
    int   [] voltage12Values    = {0, 1, 2, 3, 4, 5, 6, 7};
    int   [] voltage24Values    = {0, 1, 2, 3, 4, 5, 6, 7};
    /**
     * Three brightness steps, paired in order with the dark, normal and bright labels.
     */
    int   [] brightValues       = {0, 1, 2};
    private int[] timerValues   = {2, 1, 0};
    
    /**
     * False while onCreateView is filling in the widgets, and set true only after every control
     * has its initial state.
     */
    boolean           initialized;
    private StepSelect driveSensitivity;
    private StepSelect parkingShockSensitivity;
    private StepSelect frontBright;
    private StepSelect recStopVoltage12;
    private StepSelect recStopVoltage24;
    
    private RadioSelector recStopTimer;
    private CheckPreference parkingModeCheck;
    private CheckPreference motionDetectionCheck;
    private CheckPreference nightVisionCheck;
    
    RadioSelector parkingModeSelector;
    StepSelect    motionDetectSensitivity;
    
    
    /**
     * Each listener is created once with this fragment and attached to its control in
     * onCreateView.
     */
    private StepSelect.OnProgressChanged driveSensitivityListener       = new RecAccelerationSensorListener(this);
    private CompoundButton.OnCheckedChangeListener parkingModeListener  = new RecCheckedChangeListener(this);
    private RadioSelector.OnValueChanged parkingModeSelectorListener    = new ParkingModeChangeListener(this);
    private StepSelect.OnProgressChanged frontBrightListener            = new RecBrightnessChangeListener(this);
    private StepSelect.OnProgressChanged parkingShockListener           = new ParkingAccelerationSensorListener(this);
    private CompoundButton.OnCheckedChangeListener motionDetectionListener = new RecMotionCheckedListener(this);
    private StepSelect.OnProgressChanged motionSensListener             = new RecSensitivityListener(this);
    private CompoundButton.OnCheckedChangeListener nightVisionListener  = new RecNightVisionListener(this);
    private RadioSelector.OnValueChanged recStopTimerListener           = new RecStopTimerListener(this);
    private StepSelect.OnProgressChanged recStopVoltage12Listener       = new BatteryOff12vChangeListener(this);
    private StepSelect.OnProgressChanged recStopVoltage24Listener       = new BatteryOff24vChangeListener(this);
    
    
    /**
     * Stores the new parking mode in the shared setting and returns the value it replaces.
     * Dependent controls are enabled only when the mode is not 0. It reads every widget field, so
     * it must run after the view lookups in onCreateView.
     */
    final int applyParkingMode(int value)
    {
        AmbaSetting setting = this.getSetting();
        int oldValue = setting.get_parking_mode_set();
        setting.set_parking_mode_set(value);
        boolean mainEnabled = value!=0;
        parkingShockSensitivity.setEnabled(mainEnabled);
        motionDetectionCheck.setEnabled(mainEnabled);
        nightVisionCheck.setEnabled(mainEnabled);
        recStopTimer.setEnabled(mainEnabled);
        recStopVoltage12.setEnabled(mainEnabled);
        recStopVoltage24.setEnabled(mainEnabled);
        boolean motionSensEnabled = false;
        
        // On models with time-lapse parking, motion sensitivity applies only to mode 1, so mode 2
        // leaves the other parking controls enabled but this slider disabled; on other models the
        // motion detection check must also be ticked.
        if(ModelFunction.get().supportsTimeLapseParkingMode())
            motionSensEnabled = (value==1)?true:false;
        else
            motionSensEnabled = (mainEnabled && motionDetectionCheck.isChecked());
        
        motionDetectSensitivity.setEnabled(motionSensEnabled);
        
        return oldValue;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // mTitlebar comes from the parent class and is titled here, before any view exists.
        mTitlebar.setTitle(R.string.pref_name_record_setting);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.frag_setting_tiger_record, container, false);
        Resources resource    = this.getResources();
        // Reset at the start because a fragment can rebuild its view more than once while its
        // fields keep their old values.
        this.initialized      = false;
        
        this.driveSensitivity            = (StepSelect)root.findViewById(R.id.setting_drive_sensitivity);
        this.parkingModeCheck            = (CheckPreference)root.findViewById(R.id.setting_use_parkingmode);
        this.parkingShockSensitivity     = (StepSelect)root.findViewById(R.id.setting_parking_shock_sensitivity);
        this.motionDetectionCheck        = (CheckPreference)root.findViewById(R.id.setting_use_motion_detection);
        this.nightVisionCheck            = (CheckPreference)root.findViewById(R.id.setting_use_night_vision);
        this.motionDetectSensitivity     = (StepSelect)root.findViewById(R.id.setting_motion_detect_sensitivity);
        this.recStopTimer                = (RadioSelector)root.findViewById(R.id.setting_rec_stop_timer);
        this.recStopVoltage12            = (StepSelect)root.findViewById(R.id.setting_rec_stop_voltage_12);
        this.recStopVoltage24            = (StepSelect)root.findViewById(R.id.setting_rec_stop_voltage_24);
        this.frontBright                 = (StepSelect)root.findViewById(R.id.setting_fr_bright);
        this.parkingModeSelector         = (RadioSelector)root.findViewById(R.id.setting_use_parkingmode_selector);
    
        // This setting object supplies every initial control value below, and ModelFunction
        // decides what the connected model supports.
        AmbaSetting setting        = this.getSetting();
        ModelFunction modelFunc    = ModelFunction.get();
        String[] items;
    
    
        //front camera brightness
        if(modelFunc.frontBrightIsInRecordSetting())
        {
            frontBright.setVisibility(View.VISIBLE);
            String bright    = this.getResources().getString(R.string.common_bright);
            String brightCur = this.getResources().getString(R.string.common_bright_normal);
            String dark      = this.getResources().getString(R.string.common_dark);
            this.frontBright.setStepCount(this.brightValues.length);
            this.frontBright.setCenterTextVisible(true);
            this.frontBright.setStepString(new String[]{dark, brightCur, bright});
            this.frontBright.setListener(this.frontBrightListener);
            this.frontBright.setProgress(Util.getIndexByValue(this.brightValues, setting.get_front_brightness()));
        }
        else
        {
            this.frontBright.setVisibility(View.GONE);
        }
    
    
        String text0     = resource.getString(R.string.common_very_insensitive);
        String text1     = resource.getString(R.string.common_insensitive);
        String text2     = resource.getString(R.string.common_sens_normal);
        String text3     = resource.getString(R.string.common_sensitive);
        String text4     = resource.getString(R.string.common_very_sensitive);
        // The same five labels serve both the drive and the parking shock sliders.
        items = new String[] {text0, text1, text2, text3, text4};
        this.driveSensitivity.setStepCount(this.accelerationValues.length);
        this.driveSensitivity.setCenterTextVisible(true);
        this.driveSensitivity.setStepString(items);
        this.driveSensitivity.setListener(driveSensitivityListener);
        this.driveSensitivity.setProgress(Util.getIndexByValue(this.accelerationValues, setting.get_acceleration_sensor()));
        int parkingMode = setting.get_parking_mode_set();

        // Time-lapse models get a three-way selector with values 1 (motion), 2 (time lapse) and 0
        // (off), listed in that order; the selector picks the entry whose value matches the stored
        // mode.
        if(modelFunc.supportsTimeLapseParkingMode())
        {
            parkingModeSelector.setVisibility(View.VISIBLE);
            parkingModeCheck.setVisibility(View.GONE);

            String motionText    = resource.getString(R.string.common_use_motion_detection);
            String timeLapseText = resource.getString(R.string.time_lapse);
            String notUseText    = resource.getString(R.string.common_not_use);
            parkingModeSelector.addItem(new RadioSelector.ItemInfo(motionText , 1));
            parkingModeSelector.addItem(new RadioSelector.ItemInfo(timeLapseText , 2));
            parkingModeSelector.addItem(new RadioSelector.ItemInfo(notUseText , 0));
            parkingModeSelector.setIntValue(parkingMode);
            parkingModeSelector.setChangeListener(parkingModeSelectorListener);
        }
        else
        {
            parkingModeCheck.setVisibility(View.VISIBLE);
            parkingModeSelector.setVisibility(View.GONE);
            
            // text0 is reused for the comment text; items already holds the earlier label, so the
            // sensitivity sliders keep their very insensitive label.
            text0 = resource.getString(R.string.msg_parkingmode_comment);
            parkingModeCheck.setSubText(text0);
            parkingModeCheck.setChangeListener(this.parkingModeListener);
            // Only mode 1 shows as ticked; any other stored mode, including 2, shows unticked.
            parkingModeCheck.setChecked((parkingMode==1)?true:false);
        }
        this.parkingShockSensitivity.setStepCount(this.accelerationValues.length);
        this.parkingShockSensitivity.setCenterTextVisible(true);
        this.parkingShockSensitivity.setStepString(items);
        this.parkingShockSensitivity.setListener(parkingShockListener);
        this.parkingShockSensitivity.setProgress(Util.getIndexByValue(this.accelerationValues, setting.get_parking_acceleration_sensor()));
        this.motionDetectSensitivity.setStepCount(this.motionSensValues.length);
        this.motionDetectSensitivity.setCenterTextVisible(true);
        // The three middle labels (insensitive, normal, sensitive) line up with motionSensValues
        // 1, 3 and 5.
        this.motionDetectSensitivity.setStepString(new String[] {text1, text2, text3});
        this.motionDetectSensitivity.setListener(motionSensListener);
        boolean motionEnables = false;
        // Default used while motion detection is off, so the slider rests on the middle step
        // instead of looking up a stored 0, which has no step.
        int motionSensValue = 3;
        // On time-lapse models the separate motion check is hidden and the parking mode alone
        // decides; on other models a stored motion sensitivity of 0 means motion detection is off.
        if(modelFunc.supportsTimeLapseParkingMode())
        {
            this.motionDetectionCheck.setVisibility(View.GONE);
            motionEnables = parkingMode==1;
            Logger.v(TAG, "ParkingMode="+parkingMode +" EnablesMotSens="+motionEnables);
        }
        else
        {
            this.motionDetectionCheck.setChangeListener(motionDetectionListener);
            motionEnables = (setting.get_parking_motion_sensitivity()!=0);
            motionDetectionCheck.setChecked(motionEnables);
        }

        if(motionEnables)
        {
            Logger.v(TAG,"(before)motionSensitivity="+3);
            motionSensValue = setting.get_parking_motion_sensitivity();
        }
        Logger.v(TAG,"motionSensitivity="+motionSensValue);
        this.motionDetectSensitivity.setProgress(Util.getIndexByValue(this.motionSensValues, motionSensValue));
        this.motionDetectSensitivity.setEnabled(motionEnables);

        // Night vision appears only on supporting models, and it is checked when the stored value
        // is non-zero.
        if(modelFunc.supportsSuperNightVision())
        {
            this.nightVisionCheck.setChecked((setting.get_parking_night_vision()!=0));
            this.nightVisionCheck.setChangeListener(this.nightVisionListener);
        }
        else
        {
            this.nightVisionCheck.setVisibility(View.GONE);
        }
        // Items carry hour counts as values (6, 12, 24, 48), so the stored time limit selects an
        // entry by its hour value, not by its list position.
        String hourFormat = resource.getString(R.string.format_n_hour);
        this.recStopTimer.addItem(new RadioSelector.ItemInfo(String.format(hourFormat, 6), 6));
        this.recStopTimer.addItem(new RadioSelector.ItemInfo(String.format(hourFormat, 12), 12));
        this.recStopTimer.addItem(new RadioSelector.ItemInfo(String.format(hourFormat, 24), 24));
        this.recStopTimer.addItem(new RadioSelector.ItemInfo(String.format(hourFormat, 48), 48));
        int timerPos;
        
        timerPos = setting.get_parking_time_limit();
        Logger.v(TAG,"OffTimer="+timerPos);
        
        this.recStopTimer.setIntValue(timerPos);
        this.recStopTimer.setChangeListener(recStopTimerListener);
        this.recStopVoltage12.setStepCount(this.voltage12Values.length);
        this.recStopVoltage12.setCenterTextVisible(false);
        // The twelve-volt labels rise in 0.1 V steps from 11.6 V, and stored values 0 to 7 pick
        // them in order.
        this.recStopVoltage12.setStepString(new String[]{"11.6V", "11.7V", "11.8V", "11.9V", "12V", "12.1V", "12.2V", "12.3V"});
        this.recStopVoltage12.setListener(recStopVoltage12Listener);
        this.recStopVoltage12.setProgress(Util.getIndexByValue(this.voltage12Values, setting.get_battery_12v_R_off()));
        this.recStopVoltage24.setStepCount(this.voltage24Values.length);
        this.recStopVoltage24.setCenterTextVisible(false);
        // The twenty-four-volt labels rise in 0.2 V steps from 23.2 V, twice the 12 V spacing.
        this.recStopVoltage24.setStepString(new String[]{"23.2V", "23.4V", "23.6V", "23.8V", "24V", "24.2V", "24.4V", "24.6V"});
        this.recStopVoltage24.setListener(recStopVoltage24Listener);
        this.recStopVoltage24.setProgress(Util.getIndexByValue(this.voltage24Values, setting.get_battery_24v_R_off()));
        // Runs last because it reads widgets from every section above; passing the stored mode
        // writes the same value back and sets the initial enabled states.
        this.applyParkingMode(setting.get_parking_mode_set());
        // Applies the activity's typeface to every view under the inflated root.
        this.mActivity.applyTypefaceRecursive((ViewGroup)root);
        this.initialized = true;
        return root;
    }
    
}
