/*
 * Handles taps on a list row's check box. It copies the checked state into the row's file, keeps
 * the owning adapter's checked counter in step, and reports the file plus the adapter's
 * all-selected state to the registered item listener.
 */
package com.jaltato.thinkwarecloud.cn.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.data.ListItem;
import com.jaltato.thinkwarecloud.cn.util.Logger;

/**
 * Listener of list item checkbox clicked event.
 */
class CheckBoxClickListener implements View.OnClickListener {

    final RecListBaseAdapter owner;

    CheckBoxClickListener(RecListBaseAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Util.updateUIEvent();
        // While the adapter has a refresh pending, the tap is ignored: neither the file's selected
        // flag nor the counter changes.
        if (owner.refreshPending) {
            return;
        }
        if (v.getTag() != null) {
            // The check box's tag must be a ListItem; any other non-null tag fails this cast.
            ListItem listItem = (ListItem) v.getTag();
            AmbaFile item = listItem.mItem;
            item.selected = ((CheckBox) v).isChecked();

            if (((CheckBox) v).isChecked()) {
                owner.checkedCount++;
            } else {
                owner.checkedCount--;
            }
            Logger.v("RecListAdapter", "getView(), CheckBox: mCheckModeSelectedCount=" + owner.checkedCount);

            if (owner.itemListener != null) {
                owner.itemListener.onItemCheckChanged(listItem.mItem, owner.isAllSelect());
            }
        }
    }
}
