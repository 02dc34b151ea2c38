/*
 * Binds a list of NotificationItem objects to rows of a notification layout, giving new items a
 * distinct background and badge and choosing an icon from the item type. setData swaps in the list
 * by reference and setTypeface supplies an optional font. Neither calls notifyDataSetChanged, so
 * callers must refresh the list themselves. getView inflates a row once, caches its child views in
 * a holder stored as the view tag, and reuses that holder when the row is recycled.
 */
package com.jaltato.thinkwarecloud.cn.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.data.NotificationItem;

import java.util.ArrayList;

public class NotificationListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference through setData, so later changes to the caller's list appear at the next
     * redraw.
     */
    private ArrayList<NotificationItem> items = null;
    private final String tag = NotificationListAdapter.class.getSimpleName();
    private Typeface typeface = null;

    /**
     * Caches the row's child views so that recycled rows skip the findViewById lookups.
     */
    private class NotificationItemHolder {
        public TextView modelText;
        public ImageView badgeImage;
        public ImageView iconImage;
        public TextView subtitleText;
        public TextView dateText;
        public TextView titleText;
    }

    public NotificationListAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public long getItemId(int i) {
        return 0;
    }

    public NotificationItem getItem(int i) {
        // Returns null for a null list or for a position at or past the end, for example size 3
        // and position 3; negative positions are not checked.
        return (this.items == null || this.items.size() <= i) ? null : (NotificationItem) this.items.get(i);
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        int i2 = 0;
        NotificationItemHolder notificationItemHolder;
        if (view == null) {
            // Inflated against the parent without attaching it, so the parent's layout params
            // apply and the list still adds the row itself.
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_notification, viewGroup, false);
            notificationItemHolder = new NotificationItemHolder();
            notificationItemHolder.titleText = (TextView) view.findViewById(R.id.item_title);
            notificationItemHolder.subtitleText = (TextView) view.findViewById(R.id.item_subtitle);
            notificationItemHolder.dateText = (TextView) view.findViewById(R.id.item_date);
            notificationItemHolder.modelText = (TextView) view.findViewById(R.id.item_model);
            notificationItemHolder.badgeImage = (ImageView) view.findViewById(R.id.item_badge);
            notificationItemHolder.iconImage = (ImageView) view.findViewById(R.id.item_icon);
            view.setTag(notificationItemHolder);
            // The font is applied only at inflation time, so a typeface set after rows exist
            // reaches only rows inflated later.
            if (this.typeface != null) {
                Util.applyTypefaceRecursive((ViewGroup) view, this.typeface);
            }
        } else {
            notificationItemHolder = (NotificationItemHolder) view.getTag();
        }
        NotificationItem item = getItem(i);
        // With no item, the row is returned as inflated or as it was last bound.
        if (item == null) {
            return view;
        }
        notificationItemHolder.titleText.setText(item.getTitle());
        notificationItemHolder.subtitleText.setText(item.getSubTitle());
        notificationItemHolder.dateText.setText(item.getDate());
        notificationItemHolder.modelText.setText(item.getModel());
        // Both branches set the background and the badge, so a recycled row never keeps the look
        // of a new item.
        if (item.getIsNew()) {
            view.setBackgroundResource(R.drawable.selector_new_list_bg);
            notificationItemHolder.badgeImage.setImageResource(R.drawable.icon_new);
        } else {
            view.setBackgroundResource(R.drawable.selector_list_bg);
            notificationItemHolder.badgeImage.setImageResource(R.drawable.icon_name);
        }
        // Types 0 and 1 share one icon and type 2 has another. Any other type leaves i2 at 0 and
        // skips setImageResource, so the icon view keeps whatever image it already had.
        switch (item.getType()) {
            case 0:
            case 1:
                i2 = R.drawable.noti_spot;
                break;
            case 2:
                i2 = R.drawable.noti_download;
                break;
        }
        if (i2 > 0) {
            notificationItemHolder.iconImage.setImageResource(i2);
        }
        return view;
    }

    public void setData(ArrayList<NotificationItem> arrayList) {
        this.items = arrayList;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
