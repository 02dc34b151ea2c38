/*
 * Handles a tap in the security LED list dialog. When the adapter shows check marks, it moves the
 * single check to the tapped item if that item is enabled. It then reports the tapped item's main
 * text to the dialog's listener and redraws the list.
 */
package com.jaltato.thinkwarecloud.cn.common.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.jaltato.thinkwarecloud.cn.adapter.PopupListAdapter;
import com.jaltato.thinkwarecloud.cn.adapter.SecurityLedListAdapter;

class SecurityLedItemClickListener implements AdapterView.OnItemClickListener {
    final SecurityLedListDialog securityLedListDialog;

    SecurityLedItemClickListener(SecurityLedListDialog dialog) {
        this.securityLedListDialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.securityLedListDialog.adapter.getCheckType() != PopupListAdapter.CheckType.NONE) {
            // Remembers the item that was checked before this pass clears it, so that item can be
            // restored.
            PopupListAdapter.PopupListItem checkedItem = null;
            boolean selected = false;
            for (int index = 0; index < this.securityLedListDialog.adapter.getCount(); ++index) {
                SecurityLedListAdapter.SecurityLedItem item = (SecurityLedListAdapter.SecurityLedItem) this.securityLedListDialog.adapter.getItem(index);
                if (item.isChecked) {
                    checkedItem = item;
                }

                // Only an enabled item can take the check and every other item is cleared, so at
                // most one item stays checked.
                if (index == position) {
                    if (item.enabled) {
                        item.isChecked = true;
                        selected = true;
                    }
                } else {
                    item.isChecked = false;
                }
            }

            // a disabled item was clicked: keep the previous selection
            if (!selected && checkedItem != null) {
                checkedItem.isChecked = true;
            }
        }

        // The listener gets the tapped item's text even when the item is disabled or the check
        // type is NONE.
        if (this.securityLedListDialog.listener != null) {
            this.securityLedListDialog.listener.onItemClicked(((SecurityLedListAdapter.SecurityLedItem) this.securityLedListDialog.adapter.getItem(position)).mainText, this.securityLedListDialog);
        }

        this.securityLedListDialog.adapter.notifyDataSetChanged();
    }
}
