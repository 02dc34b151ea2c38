/*
 * Handles taps on a ListDialog's rows. It updates the check state of the adapter's items according
 * to the adapter's check type and the dialog's multiSelect flag. It then tells the dialog listener
 * which row's main text was tapped and redraws the list.
 */
package com.jaltato.thinkwarecloud.cn.common.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.jaltato.thinkwarecloud.cn.adapter.PopupListAdapter;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final ListDialog dialog;

    ListItemClickListener(ListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PopupListAdapter.PopupListItem selectedItem;

        // With CheckType.NONE no check state changes, but the listener below is still notified and
        // the list is redrawn.
        if (dialog.adapter.getCheckType() != PopupListAdapter.CheckType.NONE) {
            if (dialog.multiSelect) {
                // Multi-selectable list.
                selectedItem = (PopupListAdapter.PopupListItem) dialog.adapter.getItem(position);
                // In multi-select mode a disabled item ignores the tap, while an enabled one
                // toggles its own state only.
                if (selectedItem.enabled) {
                    selectedItem.isChecked = !selectedItem.isChecked;
                }
            } else {
                // Singular-selectable list. Make all others unchecked.
                PopupListAdapter.PopupListItem selectedAfterRun = null;
                boolean hasCheckedAmongVisitedItems = false;

                for (int i = 0; i < dialog.adapter.getCount(); i++) {
                    PopupListAdapter.PopupListItem iterItem = (PopupListAdapter.PopupListItem) dialog.adapter.getItem(i);
                    // This is read before the item is changed, so it records an item that was
                    // checked before the tap.
                    if (iterItem.isChecked) {
                        selectedAfterRun = iterItem;
                    }

                    if (i == position) {
                        if (iterItem.enabled) {
                            iterItem.isChecked = true;
                            hasCheckedAmongVisitedItems = true;
                        }
                    } else {
                        iterItem.isChecked = false;
                    }
                }

                // Revert back to prior selection on denied selection (disabled.)
                if (!hasCheckedAmongVisitedItems && selectedAfterRun != null) {
                    selectedAfterRun.isChecked = true;
                }
            }
        }

        if (dialog.listener != null) {
            dialog.listener.onItemClicked(((PopupListAdapter.PopupListItem) dialog.adapter.getItem(position)).mainText, dialog);
        }

        dialog.adapter.notifyDataSetChanged();
    }
}
