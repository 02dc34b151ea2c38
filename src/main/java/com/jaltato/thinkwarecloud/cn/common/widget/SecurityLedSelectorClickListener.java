/*
 * On click, opens a SecurityLedListDialog that lists each LedItemInfo of the SecurityLedSelector
 * with its text, sub text and animation, titled with the selector's text; the choice comes back
 * through the selector's listDialogListener.
 */
package com.jaltato.thinkwarecloud.cn.common.widget;

import android.view.View;

import com.jaltato.thinkwarecloud.cn.adapter.SecurityLedListAdapter;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.common.dialog.SecurityLedListDialog;

class SecurityLedSelectorClickListener implements View.OnClickListener
{
	final SecurityLedSelector selector;
	
	SecurityLedSelectorClickListener(SecurityLedSelector s) {selector = s;}
	
	@Override public void onClick(View v)
	{
		Util.updateUIEvent();
		
		SecurityLedListDialog dialog = new SecurityLedListDialog(selector.context);
        for (SecurityLedSelector.LedItemInfo info : selector.items)
        {
            SecurityLedListAdapter.SecurityLedItem item = new SecurityLedListAdapter.SecurityLedItem(info.displayText, info.displaySubText, info.animationDrawable);
            // An item is marked checked when its intValue matches the selector's current value, so
            // the dialog opens on the present choice.
            item.isChecked = (info.intValue == selector.intValue);
            item.enabled = info.enabled;

            dialog.addListItem(item);
        }

        dialog.setTitle(selector.text);
        dialog.setListener(selector.listDialogListener);

        dialog.show();
	}
}
