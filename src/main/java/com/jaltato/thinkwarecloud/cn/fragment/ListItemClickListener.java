/*
 * Item click handler that passes the clicked position to handleListItemClick, but only for the
 * recording list view.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final RecordListFrag recordListFrag;

    ListItemClickListener(RecordListFrag recordListFrag)
    {
        this.recordListFrag = recordListFrag;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.v("RecordListFrag", "parent=" + parent.getId() + ", lv_rec_list=" + R.id.lv_rec_list);
        // Clicks from any other AdapterView that shares this listener are dropped; the log above
        // shows both ids for checking.
        if (parent.getId() == R.id.lv_rec_list) {
            recordListFrag.handleListItemClick(position);
        }
    }
}
