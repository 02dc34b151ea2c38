/*
 * On click, opens a ListDialog built from the RadioSelector's items, titled with its text and
 * reporting the choice back through its listDialogListener.
 */
package com.jaltato.thinkwarecloud.cn.common.widget;

import android.view.View;

import com.jaltato.thinkwarecloud.cn.adapter.PopupListAdapter;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.common.dialog.ListDialog;

class RadioSelectorClickListener implements View.OnClickListener
{
	final RadioSelector selector;
	
	RadioSelectorClickListener(RadioSelector r) { selector = r;}
	
	@Override public void onClick(View v)
	{
		Util.updateUIEvent();
		
		ListDialog dialog = new ListDialog(selector.context);
		for (RadioSelector.ItemInfo info : selector.items)
		{
			PopupListAdapter.PopupListItem item = new PopupListAdapter.PopupListItem(info.displayText);
			// Items whose intValue equals the selector's current intValue are shown checked, so
			// items sharing one value would all appear checked.
			item.isChecked = info.intValue == selector.intValue;
			item.enabled = info.enabled;
			
			dialog.addListItem(item);
		}
		
		dialog.setTitle(selector.text);
		dialog.setListener(selector.listDialogListener);
		dialog.show();
	}
}
