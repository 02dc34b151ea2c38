/*
 * Routes record list title bar taps by position and then by button type. Left cancels edit mode or
 * goes back, right-left copies the selection, and right-right enters edit mode or deletes. Any
 * other position goes to the common MachLinkFragment listener.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.view.View;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;

class TitlebarListenerImpl implements TitleBarFrag.TitlebarListener {
    final RecordListFrag recordListFrag;

    TitlebarListenerImpl(RecordListFrag recordListFrag) {
        this.recordListFrag = recordListFrag;
    }

    @Override
    public void onButton(TitleBarFrag.ButtonIndex index, TitleBarFrag.ButtonType type) {
        // Within a handled position, a button type with no matching case is ignored.
        if (index == TitleBarFrag.ButtonIndex.LEFT) {
            if (type == TitleBarFrag.ButtonType.CANCEL) {
                recordListFrag.cancelEditMode();
            } else if (type == TitleBarFrag.ButtonType.BACK) {
                recordListFrag.mActivity.getSupportFragmentManager().popBackStack();
            }
        } else if (index == TitleBarFrag.ButtonIndex.RIGHT_LEFT) {
            if (type == TitleBarFrag.ButtonType.COPY) {
                // copy mode depends on the storage the list shows
                if (recordListFrag.getStorageType() == AmbaFile.Type.DrivingShock) {
                    // confirmDownloadSelected receives 2 for DrivingShock storage and 1 for every
                    // other storage type.
                    recordListFrag.confirmDownloadSelected(2);
                } else {
                    recordListFrag.confirmDownloadSelected(1);
                }
            }
        } else if (index == TitleBarFrag.ButtonIndex.RIGHT_RIGHT) {
            if (type == TitleBarFrag.ButtonType.EDIT) {
                // The select-all row is shown and the adapter is switched and redrawn before the
                // title and upper buttons are refreshed.
                recordListFrag.mAllSelectLayout.setVisibility(View.VISIBLE);
                recordListFrag.mListAdapter.setEditMode(true);
                recordListFrag.mListAdapter.notifyDataSetChanged();
                recordListFrag.changeTitleButtons();
                recordListFrag.updateUpperButtons();
            } else if (type == TitleBarFrag.ButtonType.TRASH) {
                // DrivingShock records go straight to deleteSelectedRecords, while other storage
                // goes through confirmDeleteSelected.
                if (recordListFrag.getStorageType() == AmbaFile.Type.DrivingShock) {
                    recordListFrag.deleteSelectedRecords();
                } else {
                    recordListFrag.confirmDeleteSelected();
                }
            }
        } else {
            ((MachLinkFragment) recordListFrag).mCommonTitleListener.onButton(index, type);
        }
    }
}
