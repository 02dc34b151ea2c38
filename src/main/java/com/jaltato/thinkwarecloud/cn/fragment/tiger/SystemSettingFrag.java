/*
 * Builds the system settings screen for the device: language, voice volume, security LED, time
 * zone and daylight saving, GPS time sync, speed unit, speed stamp and the safe-drive guide.
 * onCreateView reads each current value from the working copy returned by getSetting. It shows or
 * hides each control according to the ModelFunction capabilities and attaches listener objects
 * that are created in field initializers and given this fragment. Edits go into that copy, which
 * the base class saves on destroy if it differs from the connection's setting. onLanguageChange
 * and setSafeDrivingPreference are empty hooks for subclasses, and onResume starts a GPS status
 * request whenever time sync is supported.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaSetting;
import com.jaltato.thinkwarecloud.cn.common.LanguageSettings;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.common.widget.CheckPreference;
import com.jaltato.thinkwarecloud.cn.common.widget.RadioSelector;
import com.jaltato.thinkwarecloud.cn.common.widget.SecurityLedSelector;
import com.jaltato.thinkwarecloud.cn.common.widget.StepSelect;
import com.jaltato.thinkwarecloud.cn.common.widget.TimeZoneSelector;
import com.jaltato.thinkwarecloud.cn.model.function.ModelFunction;
import com.jaltato.thinkwarecloud.cn.util.Logger;

public class SystemSettingFrag extends TigerConfigSubFragment {
	
	private static final String LOG_TAG3 = "SystemSettingFrag";
	// Views
	
	private RadioSelector languageSelector;
	
	private StepSelect volumeSelector;
	
	private SecurityLedSelector securityLedSelector;
	
	private TimeZoneSelector timeZoneSelector;
	
	private CheckPreference daylightSavingPreference;
	
	private Button syncTimeButton;
	
	private RadioSelector speedUnitSelector;
	
	private CheckPreference speedStampPreference;
	
	// Properties
	
	protected LanguageSettings.LanguageItem[] languageItems;
	
	private int initialLanguageValue;
	
	protected CheckPreference mSafedriveGuide;
	
	protected View mTimeSync;
	
	
	/**
	 * Display time of each frame in the security LED preview animations; with two frames each, one
	 * loop lasts 2000 ms.
	 */
	private static final int FRAME_DURATION_MS = 1000;
	
	/**
	 * Resets the language selector to the language held in the working setting, dropping an
	 * on-screen choice. It reads mSetting directly, so the copy must already exist, which
	 * onCreateView ensures through getSetting.
	 */
	protected void cancelLanguage() {
		languageSelector.setIntValue(mSetting.get_cur_language());
	}
	
	
	/**
	 * Finds the code for the working setting's language by scanning languageItems. The loop never
	 * breaks, so the last matching item wins, and with no match the result stays "en".
	 * languageItems is only filled in onCreateView, so this must not run before it.
	 */
	protected String getCurrentLanguageCode() {
		int languageValue = getSetting().get_cur_language();
		String languageCode = "en"; // default
		for (LanguageSettings.LanguageItem languageItem : this.languageItems) {
			if (languageItem.value == languageValue) {
				languageCode = languageItem.code;
			}
		}
		return languageCode;
	}
	
	
	/** Listener for language setting changes */
	private RadioSelector.OnValueChanged languageChangeListener = new LanguageChangeListener(this);
	
	
	/**
	 * Empty here; the _ib01 subclass overrides it to switch the driving guide on only for the "ko"
	 * language code.
	 */
	protected void onLanguageChange() {
    }
	
	/** Volume List */
	int[] volumeValues = { 0, 1, 2, 3 };
	
	/** Listener for volume setting changes */
	private StepSelect.OnProgressChanged volumeChangeListener = new VolumeChangeListener(this);
	
	/** Listener for security LED changes */
	private RadioSelector.OnValueChanged securityLedChangeListener = new SecurityLedListener(this);
	
	/** Listener for time zone changes */
	private TimeZoneSelector.OnTimeZoneValueChanged timeZoneChangeListener = new TimeZoneListener(this);
	
	/** Listener for daylight savings changes */
	private CompoundButton.OnCheckedChangeListener daylightSavingChangeListener = new DaylightListener(this);
	
	/**
	 * Shows the full-screen progress, then asks the connection for a new GPS status, which is
	 * handled by a GpsStatusListener holding this fragment and the connection.
	 */
	private void syncTimeWithGps() {
		final AmbaConnection connection = AmbaConnection.getInstance();
		showFullProgress();
		connection.updateGpsStatus(new GpsStatusListener(this, connection));
	}
	
	/** Listener for time sync button click */
	private View.OnClickListener syncTimeClickListener = new SyncTimeClickListener(this);
	
	/** Listener for speed unit changes */
	private RadioSelector.OnValueChanged speedUnitChangeListener = new SpeedUnitListener(this);
	
	/** Listener for speed stamp changes */
	private CompoundButton.OnCheckedChangeListener speedStampChangeListener = new SpeedStampListener(this);
	
	
	/**
	 * Enables the time sync button and disables the time zone and daylight saving controls,
	 * or the reverse.
	 * @param enabled Whether the time sync button should be enabled.
	 */
	final void setTimeControlsEnabled(boolean enabled) {
		// syncTimeButton is only assigned when the model supports time sync, so this method relies
		// on that capability.
		syncTimeButton.setEnabled(enabled);
		timeZoneSelector.setEnabled(!enabled);
		daylightSavingPreference.setEnabled(!enabled);
	}
	
	
	/** Listener for safe-drive guide changes */
	protected CompoundButton.OnCheckedChangeListener mSafedriveGuideChanged = new DrivingGuideListener(this);
	
	
	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title is set after the base setup, and only when a title bar exists.
		super.onCreate(savedInstanceState);
		if (mTitlebar != null) mTitlebar.setTitle(R.string.pref_name_system_setting);
	}
	
	/**
	 * Called after the safe-drive checkbox gets its default state; the _ib01 subclass overrides it
	 * to disable and uncheck the box for any language other than Korean.
	 */
	protected void setSafeDrivingPreference() {
		// no-op
	}
	
	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container; the returned view becomes the fragment's
		// root.
		View fragView = inflater.inflate(R.layout.frag_setting_tiger_system, container, false);
		
		languageSelector = (RadioSelector) fragView.findViewById(R.id.setting_device_language);
		volumeSelector = (StepSelect) fragView.findViewById(R.id.setting_device_volume);
		securityLedSelector = (SecurityLedSelector) fragView.findViewById(R.id.setting_security_led);
		
		// Every value shown is read from the working copy, and every change made by this method or
		// the listeners lands there too.
		AmbaSetting setting = getSetting();
		Resources res = getResources();
		ModelFunction capFuncs = ModelFunction.get();
		
		// Device Language Settings
		
		String[] securityLedItems = res.getStringArray(R.array.common_security_led_array);
		String[] securityLedItemsSub = res.getStringArray(R.array.common_security_led_sub_array);
		
		this.languageItems = LanguageSettings.loadSystemLanguages(getActivity());
		
		for (LanguageSettings.LanguageItem languageItem : this.languageItems) {
			Logger.v(LOG_TAG3, "Adding Language Item: " + languageItem);
			languageSelector.addItem(new RadioSelector.ItemInfo(languageItem.title, languageItem.value));
		}

		initialLanguageValue = setting.get_cur_language();
      
	    languageSelector.setIntValue(setting.get_cur_language());
		languageSelector.setChangeListener(languageChangeListener);
		
		// Volume Settings
		volumeSelector.setStepCount(volumeValues.length);
		// The labels are built from exactly four entries, so volumeValues must keep four values.
		// Each value equals its index, so step i is labelled i.
		volumeSelector.setCenterTextVisible(true);
		volumeSelector.setStepString(new String[] { String.valueOf(volumeValues[0]),
				String.valueOf(volumeValues[1]), String.valueOf(volumeValues[2]),
				String.valueOf(volumeValues[3]) });
		volumeSelector.setListener(volumeChangeListener);
		if (setting.get_voice_ment() != 1) { // 보이스 멘트가 꺼져 있으면 볼륨은 무조건 0
			// Writing 0 into the working copy can make it differ from the connection's setting, so
			// the forced value is sent by the save on leaving the screen.
			setting.set_audio_ment_volume(0);
		}
		// Maps the stored volume back to a step index; with values {0,1,2,3}, a stored 2 selects
		// step 2.
		volumeSelector.setProgress(Util.getIndexByValue(volumeValues, setting.get_audio_ment_volume()));
		
		// Security LED Settings
		final AnimationDrawable mode1AnimationDrawable = new AnimationDrawable();
		final AnimationDrawable mode2AnimationDrawable = new AnimationDrawable();
		// Both previews loop rather than stopping after their second frame.
		mode1AnimationDrawable.setOneShot(false);
		mode2AnimationDrawable.setOneShot(false);
		mode1AnimationDrawable.addFrame(getResources().getDrawable(R.drawable.popup_led_mode1_1), FRAME_DURATION_MS);
		mode1AnimationDrawable.addFrame(getResources().getDrawable(R.drawable.popup_led_mode1_2), FRAME_DURATION_MS);
		mode2AnimationDrawable.addFrame(getResources().getDrawable(R.drawable.popup_led_mode2_1), FRAME_DURATION_MS);
		mode2AnimationDrawable.addFrame(getResources().getDrawable(R.drawable.popup_led_mode2_2), FRAME_DURATION_MS);
		// With LED mode support, the items get values 1, 2, 3, optionally 4, and then 0. Their
		// labels come from positions 0 to 4 of both string arrays, so each array needs five
		// entries even when position 3 is skipped.
		if (capFuncs.supportsSecurityLEDModes()) {
			securityLedSelector.addItem(new SecurityLedSelector.LedItemInfo(securityLedItems[0],
					securityLedItemsSub[0], 1, mode1AnimationDrawable));
			securityLedSelector.addItem(new SecurityLedSelector.LedItemInfo(securityLedItems[1],
					securityLedItemsSub[1], 2, mode2AnimationDrawable));
			securityLedSelector.addItem(new SecurityLedSelector.LedItemInfo(securityLedItems[2],
					securityLedItemsSub[2], 3, null));
			if (capFuncs.supportsLedAlwaysOn()) {
				securityLedSelector.addItem(new SecurityLedSelector.LedItemInfo(securityLedItems[3],
						securityLedItemsSub[3], 4, null));
			}
			securityLedSelector.addItem(new SecurityLedSelector.LedItemInfo(securityLedItems[4],
					securityLedItemsSub[4], 0, null));
		} else {
			// Without mode support, the labels are replaced by two strings with empty sub texts,
			// giving value 1 (using the mode-2 preview) and value 0. The mode-1 preview is unused
			// on this path.
			securityLedItems = new String[2];
			securityLedItems[0] = res.getString(R.string.led_blink);
			securityLedItems[1] = res.getString(R.string.common_not_use);
			securityLedSelector.addItem(new SecurityLedSelector.LedItemInfo(securityLedItems[0],
					"", 1, mode2AnimationDrawable));
			securityLedSelector.addItem(new SecurityLedSelector.LedItemInfo(securityLedItems[1],
					"", 0, null));
		}
		// The stored mode selects one of the values added above.
		securityLedSelector.setIntValue(setting.get_security_led_mode());
		securityLedSelector.setChangeListener(securityLedChangeListener);
		
		// Time Zone Settings
		timeZoneSelector = (TimeZoneSelector) fragView.findViewById(R.id.setting_time_zone);
		daylightSavingPreference = (CheckPreference) fragView.findViewById(R.id.setting_daylight_saving_time);

		// Unsupported models hide both controls and never attach their listeners, so these
		// settings stay as read.
		if (capFuncs.supportsTimeZone()) {
			timeZoneSelector.setChangeListener(timeZoneChangeListener);
			timeZoneSelector.setValue(setting.get_gmt_offset());
			daylightSavingPreference.setChangeListener(daylightSavingChangeListener);
			// Any nonzero daylight offset shows as checked.
			daylightSavingPreference.setChecked(setting.get_daylight_offset() != 0);
		} else {
			timeZoneSelector.setVisibility(View.GONE);
			daylightSavingPreference.setVisibility(View.GONE);
		}
		
		// Time Sync Settings
		mTimeSync = fragView.findViewById(R.id.setting_sync_time);
		
		// When time sync is unsupported, the row is hidden and syncTimeButton is never assigned.
		if (capFuncs.supportsTimeSync()) {
			mTimeSync.setVisibility(View.VISIBLE);
			syncTimeButton = (Button) fragView.findViewById(R.id.btn_setting_sync_time);
			syncTimeButton.setOnClickListener(syncTimeClickListener);
		} else {
			mTimeSync.setVisibility(View.GONE);
		}
		
		speedUnitSelector = (RadioSelector) fragView.findViewById(R.id.setting_speed_unit);
		
		// Speed Unit Settings
		if (capFuncs.supportsSpeedUnit()) {
			String[] speedUnitItems = res.getStringArray(R.array.common_speed_unit_array);
			speedUnitSelector.addItem(new RadioSelector.ItemInfo(speedUnitItems[0], 0));
			speedUnitSelector.addItem(new RadioSelector.ItemInfo(speedUnitItems[1], 1));
			speedUnitSelector.setIntValue(setting.get_speed_unit_format());
			speedUnitSelector.setChangeListener(speedUnitChangeListener);
		} else {
			speedUnitSelector.setVisibility(View.GONE);
		}
		
		// The speed stamp row appears only with the capability and a config structure version at
		// least equal to the int parsed in base 16 from the literal string. Any nonzero stored
		// stamp shows as checked.
		speedStampPreference = (CheckPreference) fragView.findViewById(R.id.setting_speed_stamp);
		
		// Speed Stamp Settings
		if (capFuncs.supportsSpeedStamp() && setting.get_cfg_struct_version() >= Integer.parseInt("10015", 16)) {
			speedStampPreference.setVisibility(View.VISIBLE);
			boolean speedStampSet = setting.get_speed_stamp() != 0;
			speedStampPreference.setChecked(speedStampSet);
			speedStampPreference.setChangeListener(speedStampChangeListener);
		} else {
			speedStampPreference.setVisibility(View.GONE);
		}	
		
		mSafedriveGuide = (CheckPreference) fragView.findViewById(R.id.setting_safedrive_guide);
		
		// 세이프드라이브 가이드가 System Setting에 있는 모델
		if (capFuncs.safeDriveGuideInSystemSetting()) {
			mSafedriveGuide.setEnabled(true);
			mSafedriveGuide.setChangeListener(mSafedriveGuideChanged);
			
			// Only a stored value of exactly 1 shows as checked. setSafeDrivingPreference runs
			// after this default setup, so an override can change the box.
			mSafedriveGuide.setChecked(setting.get_enable_driving_guide() == 1 ? true : false);	
			setSafeDrivingPreference();
		} else {
			mSafedriveGuide.setVisibility(View.GONE);
		}
		
		// Runs after every control is configured and just before the view is returned.
		mActivity.applyTypefaceRecursive((ViewGroup) fragView);
		
		return fragView;
	}
	
	/** {@inheritDoc} */
	@Override
	public void onResume() {
		super.onResume();
		
		// The GPS status request runs on every resume, not only the first, and each one shows the
		// full-screen progress.
		if (ModelFunction.get().supportsTimeSync())
			syncTimeWithGps();
	}
}
