/*
 * Forwards a tap on a row's menu button to the adapter's item listener. Only a tag that is a
 * record-type ListItem is forwarded; every other case is logged as a warning naming why it was
 * dropped.
 */
package com.jaltato.thinkwarecloud.cn.adapter;

import android.view.View;

import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.data.ListItem;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class ItemMenuClickListener implements View.OnClickListener {

    final RecListBaseAdapter owner;

    ItemMenuClickListener(RecListBaseAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Util.updateUIEvent();
        String msg = null;
        Object obj = v.getTag();
        if (obj != null && obj instanceof ListItem) {
            ListItem item = (ListItem) obj;
            if (owner.itemListener != null) {
                if (item.mType == RecListBaseAdapter.ItemType.RECORD_ITEM) {
                    owner.itemListener.onItemMenuClicked(item.mItem);
                    // Returning here skips the warning log, which is reached only on the three
                    // failure paths.
                    return;
                } else {
                    msg = "Clicked item is not RECORD_ITEM";
                }
            } else {
                msg = "Listener is not registered";
            }
        } else {
            msg = "Data is null or not instance of ListItem : " + obj;
        }
        Logger.w("RecListAdapter", msg);
    }
}
