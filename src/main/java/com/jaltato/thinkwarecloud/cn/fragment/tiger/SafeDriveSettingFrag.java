/*
 * Builds the safe-driving settings screen: a driving guide check, a vehicle type selector, a lane
 * departure switch with its sensitivity and speed, and a forward collision switch with its
 * sensitivity. Each control starts from the value held in the AmbaSetting object and gets a
 * listener kept in a field. ModelFunction decides whether lane departure uses one sensitivity
 * slider or separate left and right sliders, and the stored speed unit picks kph or mph speed
 * labels. The lane departure and forward collision switches decide whether their dependent
 * controls start enabled.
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

public class SafeDriveSettingFrag
        extends TigerConfigSubFragment
{
    /**
     * Both arrays hold 0, 1 and 2 in order, so a stored sensitivity sits at the step equal to its
     * value; the three entries pair with the insensitive, normal and sensitive labels.
     */
    final int[] departSensitivityValues = {0, 1, 2};
    final int[] frontalSensitivityValues = {0, 1, 2};
    
    private CheckPreference safeDriveGuideCheck;
    private RadioSelector   vehicleType;
    
    
    /**
     * Only the single slider or the left and right pair is shown, and onCreateView chooses by
     * model.
     */
    CheckPreference laneDepartureCheck;
    StepSelect      laneDepartureSensitivity; // 车道偏离 if Mono
    StepSelect      laneDepartureSensitivityLeft; //if DUAL
    StepSelect      laneDepartureSensitivityRight; //if DUAL
    RadioSelector   laneDepartureSpeed;
    CheckPreference forwardCollisionCheck;
    StepSelect      forwardCollisionSensitivity;
    
    
    
    /**
     * Listeners are created once with this fragment; the left, right and single lane listeners are
     * attached only when their slider is shown.
     */
    private CompoundButton.OnCheckedChangeListener safeDriveGuideListener
                                                            = new SafeDriveGuideListener(this);
    private RadioSelector.OnValueChanged vehicleTypeListener    = new AdasCarHighListener(this);
    private CompoundButton.OnCheckedChangeListener laneDepartureCheckListener
                                                            = new LdwsSwitchListener(this);
    ///for DUAL
    private StepSelect.OnProgressChanged laneDepartureLeftListener
                                                            = new LdwsLeftSensitivityListener(this);
    private StepSelect.OnProgressChanged laneDepartureRightListener
                                                            = new LdwsRightSensitivityListener(this);
    private StepSelect.OnProgressChanged laneDepartureListener
                                                            = new LdwsDepartSensitivityListener(this);
    
    private RadioSelector.OnValueChanged laneDepartureSpeedListener
                                                            = new LdwsDepartSpeedListener(this);
    private CompoundButton.OnCheckedChangeListener forwardCollisionCheckListener
                                                            = new FcwsSwitchListener(this);
    private StepSelect.OnProgressChanged forwardCollisionSensitivityListener
                                                            = new FrontalSensitivityListener(this);
    
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mTitlebar.setTitle(R.string.pref_name_safedrive_setting);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.frag_setting_tiger_safe_drive, container, false);
        this.safeDriveGuideCheck = (CheckPreference) root.findViewById(R.id.setting_safedrive_guide);
        this.vehicleType         = (RadioSelector)   root.findViewById(R.id.setting_vehicle_type);
    
        this.laneDepartureCheck             = (CheckPreference) root.findViewById(R.id.setting_lane_departure_notification);
        this.laneDepartureSensitivity       = (StepSelect)root.findViewById(R.id.setting_lane_departure_sensitivity);
        this.laneDepartureSensitivityLeft   = (StepSelect)root.findViewById(R.id.setting_lane_departure_sensitivity_left);
        this.laneDepartureSensitivityRight  = (StepSelect)root.findViewById(R.id.setting_lane_departure_sensitivity_right);
        this.laneDepartureSpeed             = (RadioSelector)root.findViewById(R.id.setting_lane_departure_speed);
        this.forwardCollisionCheck = (CheckPreference)root.findViewById(R.id.setting_forward_collision_notification);
        this.forwardCollisionSensitivity= (StepSelect)root.findViewById(R.id.setting_forward_collision_sensitivity);
        AmbaSetting setting        = this.getSetting();
        ModelFunction modelFunc    = ModelFunction.get();
        String[] departSpeedStrArry;
        Resources resources         = this.getResources();
        // The kph labels are the default, and any speed unit value other than 1 keeps them.
        departSpeedStrArry          = resources.getStringArray(R.array.common_lane_departure_speed_array_kph);
        int speedUnitFormat   = setting.get_speed_unit_format(); //0=KM,1=MPH
        if(speedUnitFormat==1)
        {
            departSpeedStrArry  = resources.getStringArray(R.array.common_lane_departure_speed_array_mph);
        }
        
        // vehicleTypeArry needs at least three entries and departSpeedStrArry at least four, since
        // fixed indexes are read from them below.
        String[] vehicleTypeArry    = resources.getStringArray(R.array.common_vehicle_type);
        String[] sensitivityStrArry = {resources.getString(R.string.common_insensitive),
                            resources.getString(R.string.common_sens_normal),
                            resources.getString(R.string.common_sensitive)};
    
    
        this.safeDriveGuideCheck.setChangeListener(safeDriveGuideListener);
        this.safeDriveGuideCheck.setChecked(setting.get_enable_driving_guide()==1);
        // Display order differs from stored values: the first label stores 1 and the second stores
        // 0, so a stored adas_car_high of 0 selects the second entry.
        this.vehicleType.addItem(new RadioSelector.ItemInfo(vehicleTypeArry[0] , 1));
        this.vehicleType.addItem(new RadioSelector.ItemInfo(vehicleTypeArry[1] , 0));
        this.vehicleType.addItem(new RadioSelector.ItemInfo(vehicleTypeArry[2] , 2));
        this.vehicleType.setIntValue(setting.get_adas_car_high());
        this.vehicleType.setChangeListener(vehicleTypeListener);
    
        StepSelect sensitiveStepSelect;
        StepSelect.OnProgressChanged progressChanged;
        this.laneDepartureCheck.setChangeListener(laneDepartureCheckListener);
        // Only a stored value of 1 counts as on; the result also decides whether the sensitivity
        // sliders and the speed selector start enabled.
        boolean isChecked = setting.get_ldws_onoff()==1;
        this.laneDepartureCheck.setChecked(isChecked);
        // Dual models hide the single slider and fill the left and right sliders from their own
        // stored values, while other models hide the pair. The left listener is attached here, and
        // the right or single listener goes through the shared local variables below.
        if(modelFunc.supportsDualLdws())
        {
            this.laneDepartureSensitivity.setVisibility(View.GONE);
            
            int     valueLeft   = setting.get_ldws_left_depart_Sensitivity();
            int     valueRight  = setting.get_ldws_righ_depart_Sensitivity();
            this.setupStepSelect(laneDepartureSensitivityLeft           ,isChecked
                    ,sensitivityStrArry ,valueLeft);
            this.setupStepSelect(laneDepartureSensitivityRight          ,isChecked
                    ,sensitivityStrArry ,valueRight);
            this.laneDepartureSensitivityLeft.setListener(laneDepartureLeftListener);
            sensitiveStepSelect = this.laneDepartureSensitivityRight;
            progressChanged     = laneDepartureRightListener;
        }
        else
        {
            this.laneDepartureSensitivityLeft.setVisibility(View.GONE);
            this.laneDepartureSensitivityRight.setVisibility(View.GONE);
            int value = setting.get_ldws_depart_Sensitivity();
            this.setupStepSelect(this.laneDepartureSensitivity  ,isChecked
                                ,sensitivityStrArry             ,value);
            sensitiveStepSelect = this.laneDepartureSensitivity;
            progressChanged     = laneDepartureListener;
        }
    
        // Lane listeners are attached after setupStepSelect has already set the initial progress.
        sensitiveStepSelect.setListener(progressChanged);
        this.laneDepartureSpeed.setEnabled(isChecked);
        // Speed items take values 0 to 3 in label order, so the stored speed selects the label at
        // that index.
        this.laneDepartureSpeed.addItem(new RadioSelector.ItemInfo(departSpeedStrArry[0],0));
        this.laneDepartureSpeed.addItem(new RadioSelector.ItemInfo(departSpeedStrArry[1],1));
        this.laneDepartureSpeed.addItem(new RadioSelector.ItemInfo(departSpeedStrArry[2],2));
        this.laneDepartureSpeed.addItem(new RadioSelector.ItemInfo(departSpeedStrArry[3],3));
        this.laneDepartureSpeed.setIntValue(setting.get_ldws_depart_speed());
        this.laneDepartureSpeed.setChangeListener(laneDepartureSpeedListener);
    
        
        
        this.forwardCollisionCheck.setChangeListener(this.forwardCollisionCheckListener);
        // The step count follows the three labels, matching the three entries of
        // frontalSensitivityValues.
        this.forwardCollisionSensitivity.setStepCount(sensitivityStrArry.length);
        this.forwardCollisionSensitivity.setCenterTextVisible(true);
        this.forwardCollisionSensitivity.setStepString(sensitivityStrArry);
        this.forwardCollisionSensitivity.setListener(forwardCollisionSensitivityListener);
        
        // Any value other than 1 leaves forward collision unticked and its slider disabled.
        if(setting.get_fcws_onoff()==1)
        {
            this.forwardCollisionCheck.setChecked(true);
            this.forwardCollisionSensitivity.setEnabled(true);
        }
        else
        {
            this.forwardCollisionCheck.setChecked(false);
            this.forwardCollisionSensitivity.setEnabled(false);
        }
        
        // Unlike the lane sliders, this slider has its listener before its initial progress is
        // set.
        this.forwardCollisionSensitivity.setProgress(Util.getIndexByValue(frontalSensitivityValues,
                setting.get_fcws_frontal_sensitivity()));
        this.mActivity.applyTypefaceRecursive((ViewGroup)root);
        return root;
    }
    /**
     * Shows and fills a sensitivity slider from the given labels. The step is looked up in
     * departSensitivityValues whatever slider is passed, so a value of 2 gives step 2, the
     * sensitive label. No listener is attached here, so callers attach one themselves.
     */
    private void setupStepSelect(StepSelect stepSelect
            ,boolean enabled
            ,String[] strings   ,int value)
    {
        stepSelect.setVisibility(View.VISIBLE);
        stepSelect.setEnabled(enabled);
        stepSelect.setStepCount(strings.length);
        stepSelect.setCenterTextVisible(true);
        stepSelect.setStepString(strings);
        stepSelect.setProgress(Util.getIndexByValue(this.departSensitivityValues,value));
        
    }
}
