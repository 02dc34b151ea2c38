/*
 * Caches child views by id in a SparseArray stored as the row view's tag. For each id that is
 * found, findViewById runs only once per row.
 */
package com.jaltato.thinkwarecloud.cn.adapter.holder;

import android.util.SparseArray;
import android.view.View;

/**
 * Class to hold the view of list item.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The row's tag must be unset or this cache; any other tag object fails the cast.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();

        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }

        View childView = viewHolder.get(id);

        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }

        return (T) childView;
    }
}
