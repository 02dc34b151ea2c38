/*
 * Shows popup choice rows, each with a text and a check control whose look follows one
 * adapter-wide CheckType: radio by default, checkbox, or hidden. Items are PopupListItem objects
 * held by the ArrayAdapter base class. getView reads their checked and enabled flags on every
 * bind, so changes to those fields show at the next redraw.
 */
package com.jaltato.thinkwarecloud.cn.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.Util;

public class PopupListAdapter extends ArrayAdapter<PopupListAdapter.PopupListItem> {
    private Context context;
    private CheckType checkType = CheckType.RADIO;
    private Typeface typeface;

    public enum CheckType {
        NONE,
        CHECKBOX,
        RADIO
    }

    private class PopupItemHolder {
        public CheckBox checkBox;
        public TextView textView;
    }

    /**
     * A mutable holder. Changing isChecked or enabled changes nothing on screen until the list
     * redraws the row.
     */
    public static class PopupListItem {
        public boolean enabled = true;
        public boolean isChecked = false;
        public String mainText;

        public PopupListItem(String str) {
            this.mainText = str;
        }
    }

    public PopupListAdapter(Context context) {
        // Passes resource id 0 because getView inflates its own layout and never uses the base
        // class's.
        super(context, 0);
        this.context = context;
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "tw-font.ttf");
    }

    public CheckType getCheckType() {
        return this.checkType;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        PopupItemHolder popupItemHolder;
        View inflate;
        if (view == null) {
            inflate = LayoutInflater.from(this.context).inflate(R.layout.popup_list_item, viewGroup, false);
            popupItemHolder = new PopupItemHolder();
            popupItemHolder.textView = (TextView) inflate.findViewById(R.id.tv_popup_item_text);
            popupItemHolder.checkBox = (CheckBox) inflate.findViewById(R.id.chk_popup_item);
            // The checkbox takes neither focus nor clicks, so taps go to the list's item click
            // handling instead of the box.
            popupItemHolder.checkBox.setFocusable(false);
            popupItemHolder.checkBox.setClickable(false);
            inflate.setTag(popupItemHolder);
        } else {
            inflate = view;
            popupItemHolder = (PopupItemHolder) view.getTag();
        }
        if (this.typeface != null) {
            Util.applyTypefaceRecursive((ViewGroup) inflate, this.typeface);
        }
        // RADIO and CHECKBOX only swap the box's background drawable, while NONE hides the box.
        if (this.checkType == CheckType.RADIO) {
            popupItemHolder.checkBox.setBackgroundResource(R.drawable.selector_radio);
        } else if (this.checkType == CheckType.CHECKBOX) {
            popupItemHolder.checkBox.setBackgroundResource(R.drawable.selector_checkbox);
        } else if (this.checkType == CheckType.NONE) {
            popupItemHolder.checkBox.setVisibility(View.GONE);
        }
        PopupListItem item = getItem(i);
        popupItemHolder.textView.setText(item.mainText);
        popupItemHolder.checkBox.setChecked(item.isChecked);
        popupItemHolder.checkBox.setEnabled(item.enabled);
        // The whole row is disabled only in NONE mode, where the hidden box cannot show the
        // disabled state itself.
        if (this.checkType == CheckType.NONE && !item.enabled) {
            inflate.setEnabled(item.enabled);
        }
        return inflate;
    }

    public void setCheckType(CheckType checkType) {
        this.checkType = checkType;
    }
}
