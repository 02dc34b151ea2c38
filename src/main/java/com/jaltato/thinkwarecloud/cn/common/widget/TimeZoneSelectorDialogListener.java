/*
 * Applies a string submitted from a TimeZoneDialog to its TimeZoneSelector.
 */
package com.jaltato.thinkwarecloud.cn.common.widget;

import com.jaltato.thinkwarecloud.cn.common.dialog.TimeZoneDialog;

class TimeZoneSelectorDialogListener implements TimeZoneDialog.TimeZoneDialogListener
{
	final TimeZoneSelector timeZoneSelector;
	
	TimeZoneSelectorDialogListener(TimeZoneSelector t) {timeZoneSelector = t;}

	@Override
	public void onSubmit(String value)
	{
		// Null and unchanged submissions are dropped, so the change listener fires only on a real
		// change, and it receives signed minutes from parseOffset, not the string.
		if (value != null && !value.equals(timeZoneSelector.value))
        {
			timeZoneSelector.value = value;
			timeZoneSelector.subText.setText(timeZoneSelector.value);
            
            if (timeZoneSelector.changeListener != null)
            	timeZoneSelector.changeListener.onValueChanged(timeZoneSelector.parseOffset(timeZoneSelector.value));
        }
	}
}
