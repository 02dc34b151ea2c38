/*
 * Builds rows for the recording list through two factories: newHeader marks the row GROUP_HEADER
 * and fills only mHeaderString, while newItem marks it RECORD_ITEM and fills only mItem, so
 * readers check mType before using either field.
 */
package com.jaltato.thinkwarecloud.cn.data;

import com.jaltato.thinkwarecloud.cn.adapter.RecListBaseAdapter;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;

/**
 * Row of the recording list: either a date header or a recording.
 */
public class ListItem {
    public RecListBaseAdapter.ItemType mType;
    public AmbaFile mItem;
    public String mHeaderString;

    public static ListItem newHeader(String header) {
        ListItem item = new ListItem();
        item.mType = RecListBaseAdapter.ItemType.GROUP_HEADER;
        item.mHeaderString = header;
        return item;
    }

    public static ListItem newItem(AmbaFile file) {
        ListItem item = new ListItem();
        item.mType = RecListBaseAdapter.ItemType.RECORD_ITEM;
        item.mItem = file;
        return item;
    }
}
