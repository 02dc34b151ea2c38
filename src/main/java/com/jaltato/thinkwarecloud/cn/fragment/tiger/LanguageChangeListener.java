/*
 * Stores the selected language code on the fragment's mSetting, then calls onLanguageChange.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.common.widget.RadioSelector;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class LanguageChangeListener implements RadioSelector.OnValueChanged {
    final SystemSettingFrag fragment;

    LanguageChangeListener(SystemSettingFrag frag) {
        fragment = frag;
    }

    @Override
    public void onIntValueChanged(int value) {
        Logger.d("SystemSettingFrag", "New value:" + value);
        fragment.mSetting.set_cur_language(value);

        // Called only after the value is stored, so onLanguageChange sees the new language.
        fragment.onLanguageChange();
    }
}
