/*
 * Applies the list dialog's submitted choice to a RadioSelector. It writes the selector's value
 * and label directly and tells its change listener. Item clicks are ignored, so nothing changes
 * until submit.
 */
package com.jaltato.thinkwarecloud.cn.common.widget;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.ListDialog;

class RadioSelectorListDialogListener implements ListDialog.ListDialogListener
{
	final RadioSelector selector;
	
	RadioSelectorListDialogListener(RadioSelector r) { selector = r;}
	
	@Override
	public void onItemClicked(String item, Dialog dialog)
	{
		
	}
	
	@Override
	public void onSubmit(String... result)
	{
		RadioSelector.ItemInfo targetInfo = null;
		for (RadioSelector.ItemInfo info : selector.items)
		{
			// Matched by display text, not by value; if two items share a text, the first one
			// wins.
			if (info.displayText.equals(result[0]))
			{
				targetInfo = info;
				break;
			}
		}
		
		// Choosing the current value changes nothing and does not call the listener.
		if (targetInfo != null && targetInfo.intValue != selector.intValue)
		{
			selector.intValue = targetInfo.intValue;
			selector.subTextView.setText(targetInfo.displayText);
			
			if (selector.changeListener != null)
				selector.changeListener.onIntValueChanged(targetInfo.intValue);
		}
	}
}
