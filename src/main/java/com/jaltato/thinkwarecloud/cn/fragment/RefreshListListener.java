/*
 * Keeps the empty view and the title buttons in step with whether the record list adapter has any
 * items.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.adapter.RecListWifiAdapter;

class RefreshListListener implements RecListWifiAdapter.EmptyListListener {

    final RecordListFrag fragment;

    RefreshListListener(RecordListFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onRefreshList(boolean isEmpty) {
        // An empty list shows the empty view (0 is View.VISIBLE, 8 is View.GONE) and leaves edit
        // mode. The upper buttons are refreshed in both cases.
        if (isEmpty) {
            this.fragment.mEmptyView.setVisibility(0);
            this.fragment.cancelEditMode();
        } else {
            this.fragment.mEmptyView.setVisibility(8);
        }
        this.fragment.updateUpperButtons();
    }
}
