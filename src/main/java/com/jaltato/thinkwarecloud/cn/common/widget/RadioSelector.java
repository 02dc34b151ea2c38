/*
 * Settings row showing a main text from the MainSubTextView styleable and, as sub text, the
 * display text of its current int value. The choices are ItemInfo entries that map a display
 * string to an int. A tap goes to a click listener and choices come back through a list dialog
 * listener, both built with this view.
 */
package com.jaltato.thinkwarecloud.cn.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.dialog.ListDialog;

import java.util.ArrayList;

public class RadioSelector extends RelativeLayout {
    Context context;
    int intValue;
    ListDialog.ListDialogListener listDialogListener = new RadioSelectorListDialogListener(this);
    OnValueChanged changeListener = null;
    ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
    private TextView mainTextView;
    TextView subTextView;
    private View.OnClickListener clickListener = new RadioSelectorClickListener(this);
    /**
     * Main text from the layout attribute, or an empty string when the attribute is absent, so it
     * is never null after construction.
     */
    String text;

    public RadioSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_main_sub_text, this, true);
        this.mainTextView = (TextView)this.findViewById(R.id.tv_main_text);
        this.subTextView = (TextView)this.findViewById(R.id.tv_sub_text);
        this.setClickable(true);
        this.setOnClickListener(this.clickListener);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MainSubTextView);
        this.text = array.getString(0);
        if (this.text != null) {
            this.mainTextView.setText(this.text);
        } else {
            this.text = "";
        }

        array.recycle();
    }

    /**
     * Returns the display text of the first item with that value, or an empty string when none
     * matches, which blanks the sub text.
     */
    private String getDisplayText(int value) {
        for (ItemInfo info : this.items) {
            if (info.intValue == value) {
                return info.displayText;
            }
        }

        return "";
    }

    /**
     * Duplicate values are accepted, but lookups by value only ever find the first of them.
     */
    public void addItem(ItemInfo info) {
        this.items.add(info);
    }

    public int getIntValue() {
        return this.intValue;
    }

    public ItemInfo getItemByIntValue(int value) {
        for (ItemInfo info : this.items) {
            if (info.intValue == value) {
                return info;
            }
        }

        return null;
    }

    public void setChangeListener(OnValueChanged listener) {
        this.changeListener = listener;
    }

    /**
     * An unknown value is ignored; only the matching item's enabled flag changes, and the item
     * stays in the list.
     */
    public void setEnable(int value, boolean enabled) {
        ItemInfo item = this.getItemByIntValue(value);
        if (item != null) {
            item.enabled = enabled;
        }

    }

    /**
     * The child text views are updated by hand, because disabling a layout does not disable its
     * children.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.mainTextView.setEnabled(enabled);
        this.subTextView.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    /**
     * Stores the value and refreshes the sub text but does not notify changeListener.
     */
    public void setIntValue(int value) {
        this.intValue = value;
        String displayText = this.getDisplayText(value);
        this.subTextView.setText(displayText);
    }

    public static class ItemInfo {
        public String displayText;
        public int intValue;
        public boolean enabled = true;

        public ItemInfo(String displayText, int intValue) {
            this.displayText = displayText;
            this.intValue = intValue;
        }
    }

    public interface OnValueChanged {
        void onIntValueChanged(int value);
    }
}
