/*
 * Settings row showing a main text from the MainSubTextView styleable and, as sub text, the
 * display text of its current int value; it reuses RadioSelector's change listener type. Each
 * entry also carries a sub text and an AnimationDrawable. A tap goes to a click listener and
 * choices return through a list dialog listener, both built with this view.
 */
package com.jaltato.thinkwarecloud.cn.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.dialog.ListDialog;

import java.util.ArrayList;

public class SecurityLedSelector extends RelativeLayout {
    Context context;
    int intValue;
    ListDialog.ListDialogListener listDialogListener = new SecurityLedSelectorListDialogListener(this);
    RadioSelector.OnValueChanged changeListener = null;
    ArrayList<LedItemInfo> items = new ArrayList<LedItemInfo>();
    private TextView mainTextView;
    TextView subTextView;
    private View.OnClickListener clickListener = new SecurityLedSelectorClickListener(this);
    String text;

    public SecurityLedSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_main_sub_text, this, true);
        this.mainTextView = (TextView)this.findViewById(R.id.tv_main_text);
        this.subTextView = (TextView)this.findViewById(R.id.tv_sub_text);
        this.setClickable(true);
        this.setOnClickListener(this.clickListener);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MainSubTextView);
        // Falls back to an empty string when the attribute is absent, so text is never null after
        // construction.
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
        for (LedItemInfo info : this.items) {
            if (info.intValue == value) {
                return info.displayText;
            }
        }

        return "";
    }

    /**
     * Duplicate values are accepted, but lookups by value only ever find the first of them.
     */
    public void addItem(LedItemInfo info) {
        this.items.add(info);
    }

    public int getIntValue() {
        return this.intValue;
    }

    public LedItemInfo getItemByIntValue(int value) {
        for (LedItemInfo info : this.items) {
            if (info.intValue == value) {
                return info;
            }
        }

        return null;
    }

    public void setChangeListener(RadioSelector.OnValueChanged listener) {
        this.changeListener = listener;
    }

    /**
     * An unknown value is ignored. There is no setEnabled override here, so disabling the whole
     * row leaves the text views' own enabled state unchanged.
     */
    public void setEnable(int value, boolean enabled) {
        LedItemInfo item = this.getItemByIntValue(value);
        if (item != null) {
            item.enabled = enabled;
        }

    }

    /**
     * Stores the value and refreshes the sub text but does not notify changeListener.
     */
    public void setIntValue(int value) {
        this.intValue = value;
        String displayText = this.getDisplayText(value);
        this.subTextView.setText(displayText);
    }

    /**
     * enabled defaults to true; the animation drawable is stored as given and is not started here.
     */
    public static class LedItemInfo {
        public AnimationDrawable animationDrawable;
        public String displaySubText;
        public String displayText;
        public int intValue;
        public boolean enabled = true;

        public LedItemInfo(String displayText, String displaySubText, int intValue, AnimationDrawable animationDrawable) {
            this.displayText = displayText;
            this.displaySubText = displaySubText;
            this.intValue = intValue;
            this.animationDrawable = animationDrawable;
        }
    }
}
