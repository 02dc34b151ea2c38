/*
 * Writes the time zone selector's new integer value into the setting's GMT offset.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.common.widget.TimeZoneSelector;

class TimeZoneListener implements TimeZoneSelector.OnTimeZoneValueChanged {
    final SystemSettingFrag fragment;

    TimeZoneListener(SystemSettingFrag frag) {
        fragment = frag;
    }

    @Override
    public void onValueChanged(int i) {
        fragment.getSetting().set_gmt_offset(i);
    }
}
