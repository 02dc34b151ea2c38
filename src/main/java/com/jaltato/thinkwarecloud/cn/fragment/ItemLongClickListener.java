/*
 * Long-press handler for the record list that opens the item menu for a recording row. It returns
 * false, leaving the press unconsumed, in edit mode, on header rows or when the row has no file.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.jaltato.thinkwarecloud.cn.adapter.RecListBaseAdapter;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final RecordListFrag recordListFrag;

    ItemLongClickListener(RecordListFrag recordListFrag)
    {
        this.recordListFrag = recordListFrag;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (recordListFrag.mListAdapter.isEditMode()) {
            Logger.d("RecordListFrag", "Long click while edit mode");
            // In edit mode the press is left unconsumed, so the list's own handling carries on.
            return false;
        }

        if (recordListFrag.mListAdapter.getItem(position).mType == RecListBaseAdapter.ItemType.RECORD_ITEM) {
            AmbaFile file = recordListFrag.mListAdapter.getItem(position).mItem;
            if (file != null) {
                recordListFrag.showItemMenu(file);
                return true;
            }
        }

        return false;
    }
}
