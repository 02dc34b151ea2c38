/*
 * Applies the list dialog's submitted choice to a SecurityLedSelector. It looks up the first LED
 * item whose display text equals the first submitted value, then updates the selector's value and
 * label and tells its change listener. Item clicks do nothing.
 */
package com.jaltato.thinkwarecloud.cn.common.widget;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.ListDialog;

class SecurityLedSelectorListDialogListener implements ListDialog.ListDialogListener
{
	final SecurityLedSelector selector;
	
	SecurityLedSelectorListDialogListener(SecurityLedSelector s) {selector = s;}
	
	@Override public void onItemClicked(String item, Dialog dialog)
	{
		
	}
	
	@Override public void onSubmit(String... result)
	{
		SecurityLedSelector.LedItemInfo targetInfo = null;
        for (SecurityLedSelector.LedItemInfo info : selector.items)
        {
            // Only the first submitted value is compared; if display texts repeat, the earliest
            // item is used.
            if (info.displayText.equals(result[0]))
            {
                targetInfo = info;
                break;
            }
        }

        // No match, or the value already selected, leaves the selector untouched and the listener
        // uncalled.
        if (targetInfo != null && targetInfo.intValue != selector.intValue)
        {
            selector.intValue = targetInfo.intValue;
            selector.subTextView.setText(targetInfo.displayText);

            if (selector.changeListener != null)
                selector.changeListener.onIntValueChanged(targetInfo.intValue);
        }
	}
}
