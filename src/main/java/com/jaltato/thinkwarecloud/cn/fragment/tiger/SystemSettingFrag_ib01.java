package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaSetting;
import com.jaltato.thinkwarecloud.cn.util.Logger;

/**
 * System setting fragment for ib01 models, where the driving guide depends on the device language.
 *
 */
public class SystemSettingFrag_ib01 extends SystemSettingFrag {

	private static final String LOG_TAG = "SystemSettingFrag_ib01";
	
	/** {@inheritDoc} */
	@Override
	protected void onLanguageChange() {
		// This is read from the working setting, so it reflects the newly selected language.
		String languageCode = getCurrentLanguageCode();
		Logger.v(LOG_TAG, "Language in onLanguageChange() = " + languageCode);

		// Switch the driving guide on for Korean and off for any other language.
		boolean safeDriveEnabled;
		
		// Korean turns the driving guide on and any other language turns it off. Either way the
		// stored flag is overwritten, losing the user's earlier choice.
		if("ko".equals(languageCode))  // Korean is selected 
		{
			safeDriveEnabled = true;
		}
		else // Language other than korean is selected.
		{
			safeDriveEnabled = false;
		}
		AmbaSetting setting = getSetting();
		setting.set_enable_driving_guide(safeDriveEnabled ? 1 : 0);
		setSafeDrivingPreference();
	}
	
	/** {@inheritDoc} */
	@Override
	protected void setSafeDrivingPreference()
	{
		String languageCode = getCurrentLanguageCode();
		Logger.v(LOG_TAG, "Language = " + languageCode);
		
		// For non-Korean languages the check box is shown off and disabled, but the stored flag is
		// left untouched.
		boolean languageIsKorean = "ko".equals(languageCode);

		// Driving Guide only applies to Korean
		if (!languageIsKorean)
		{
			mSafedriveGuide.setChecked(false);
			mSafedriveGuide.setEnabled(false);
		}
		else
		{
			AmbaSetting setting = getSetting();
			mSafedriveGuide.setEnabled(true);
			// The listener is set again here because this path can run after the disabled branch.
			mSafedriveGuide.setChangeListener(mSafedriveGuideChanged);
			mSafedriveGuide.setChecked(setting.get_enable_driving_guide() == 1 ? true : false);
		}
		
	}
	
	
}
