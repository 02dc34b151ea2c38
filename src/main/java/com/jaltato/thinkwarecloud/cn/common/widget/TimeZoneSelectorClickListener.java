/*
 * Opens a TimeZoneDialog for a TimeZoneSelector, titled with its default text and reporting back
 * through its dialog listener.
 */
package com.jaltato.thinkwarecloud.cn.common.widget;

import android.view.View;

import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.common.dialog.TimeZoneDialog;

class TimeZoneSelectorClickListener implements View.OnClickListener
{
	final TimeZoneSelector timeZoneSelector;
	
	TimeZoneSelectorClickListener(TimeZoneSelector t) {timeZoneSelector = t;}
	
	@Override public void onClick(View v)
	{
		Util.updateUIEvent();
		
		TimeZoneDialog dialog;
		if (timeZoneSelector.value != null && !timeZoneSelector.value.isEmpty())
		{
			// Colons become spaces before the current value is passed on, so "+ 05:30" is passed
			// as "+ 05 30"; a null or empty value opens the dialog without one.
			String string = timeZoneSelector.value.replace(":", " ");
			dialog = new TimeZoneDialog(timeZoneSelector.context, string);
		}
		else
			dialog = new TimeZoneDialog(timeZoneSelector.context);
		
		dialog.setTitle(timeZoneSelector.defaultText);
		dialog.setListener(timeZoneSelector.dialogListener);
		dialog.show();
	}
}
