/*
 * Number picker formatter that shows, for each picker index, the matching entry of the time zone
 * dialog's minuteValues array.
 */
package com.jaltato.thinkwarecloud.cn.common.dialog;

import android.widget.NumberPicker;

class TimeZoneCityFormatter implements NumberPicker.Formatter {
    final TimeZoneDialog timeZoneDialog;

    TimeZoneCityFormatter(TimeZoneDialog dialog) {
        this.timeZoneDialog = dialog;
    }

    @Override
    public String format(int value) {
        return this.timeZoneDialog.minuteValues[value];
    }
}
