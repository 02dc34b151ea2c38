/*
 * Adapts a plain string array into rows of the shared preference-row layout for a settings list.
 * The constructor takes the application context, an inflater and a font from assets once.
 * setDataSet and setDeviceName then supply the content, and getView draws each row with only the
 * arrow icon showing, adding the device name on the right of the first row. getItem and getItemId
 * return null and 0 for every position, so callers must track rows by position.
 */
package com.jaltato.thinkwarecloud.cn.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.adapter.holder.ViewHolder;
import com.jaltato.thinkwarecloud.cn.common.Util;

public class MapSettingListAdapter extends BaseAdapter {
    private Context context;
    private String[] dataSet = null;
    private LayoutInflater inflater;
    private Typeface typeface;
    private String deviceName = "";

    /**
     * Uses the application-wide context instead of one from a caller, so the adapter can be built
     * with no arguments; the font is loaded once here and reapplied to every row in getView.
     */
    public MapSettingListAdapter() {
        this.context = DashcamApplication.getContext();
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "tw-font.ttf");
    }

    public int getCount() {
        // A null or empty array both give zero rows, so the list never asks getView for a position
        // while no data is set.
        return (this.dataSet == null || this.dataSet.length <= 0) ? 0 : this.dataSet.length;
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    /**
     * Reuses the recycled row when one is given. Every visibility and text below is reset on each
     * call because a recycled row may still carry the state of another position.
     */
    public View getView(int i, View view, ViewGroup viewGroup) {
        View view2;
        if (view == null) {
            view2 = this.inflater.inflate(R.layout.list_item_pref, null);
        } else {
            view2 = view;
        }
        TextView textView = (TextView) ViewHolder.get(view2, R.id.pref_main_text);
        TextView textView2 = (TextView) ViewHolder.get(view2, R.id.pref_sub_text);
        TextView textView3 = (TextView) ViewHolder.get(view2, R.id.pref_lower_text);
        TextView textView4 = (TextView) ViewHolder.get(view2, R.id.pref_sub_right_text);
        ImageView imageView = (ImageView) ViewHolder.get(view2, R.id.pref_sub_arrow);
        CheckBox checkBox = (CheckBox) ViewHolder.get(view2, R.id.pref_sub_checkbox);
        ImageView imageView2 = (ImageView) ViewHolder.get(view2, R.id.pref_sub_toggle);
        if (this.typeface != null) {
            Util.applyTypefaceRecursive((ViewGroup) view2, this.typeface);
        }
        // Hides every secondary widget except the arrow, so a recycled row never shows a stale sub
        // text, checkbox or toggle.
        textView2.setVisibility(View.GONE);
        textView3.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(R.drawable.selector_list_icon);
        checkBox.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);
        // Cleared first so that row 0 with an empty device name shows blank text instead of an
        // earlier value.
        textView4.setText("");
        textView.setText(this.dataSet[i]);
        // Only position 0 shows the right-hand text: with deviceName "X", row 0 shows X on the
        // right and rows 1 to n hide that text.
        if (i == 0) {
            textView4.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(this.deviceName)) {
                textView4.setText(this.deviceName);
            }
        } else {
            textView4.setVisibility(View.GONE);
        }
        return view2;
    }

    public void setDataSet(String[] strArr) {
        this.dataSet = strArr;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setDeviceName(String str) {
        this.deviceName = str;
    }
}
