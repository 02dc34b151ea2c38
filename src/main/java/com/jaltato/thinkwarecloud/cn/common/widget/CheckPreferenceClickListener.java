/*
 * Toggles the check box held by a CheckPreference on each click of the view it is attached to,
 * then calls Util.updateUIEvent.
 */
package com.jaltato.thinkwarecloud.cn.common.widget;

import android.view.View;

import com.jaltato.thinkwarecloud.cn.common.Util;

class CheckPreferenceClickListener implements View.OnClickListener
{
	final CheckPreference preference;
	
	CheckPreferenceClickListener(CheckPreference pref) {preference = pref;}
	
	@Override public void onClick(View v)
	{
		preference.checkBox.setChecked(!preference.checkBox.isChecked());
		Util.updateUIEvent();
	}
}
