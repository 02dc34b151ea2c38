/*
 * Settings row that shows a main text, an optional sub text and a check box, all inflated from a
 * layout. The main text comes from the first attribute of the MainSubTextView styleable. A tap
 * anywhere on the row goes to a click listener built with this view. Reads and writes of the check
 * state pass straight to the check box.
 */
package com.jaltato.thinkwarecloud.cn.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;

public class CheckPreference extends RelativeLayout {
    private Context context;
    CheckBox checkBox;
    private String mainText;
    private TextView mainTextView;
    private TextView subTextView;
    private View.OnClickListener clickListener = new CheckPreferenceClickListener(this);

    public CheckPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_check_pref, this, true);
        this.mainTextView = (TextView)this.findViewById(R.id.tv_main_text);
        this.subTextView = (TextView)this.findViewById(R.id.tv_sub_text);
        this.checkBox = (CheckBox)this.findViewById(R.id.chk_pref);
        this.setClickable(true);
        this.setOnClickListener(this.clickListener);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MainSubTextView);
        this.mainText = array.getString(0);
        // A missing attribute leaves the layout's own text in place and stores an empty string, so
        // mainText is never null after construction.
        if (this.mainText != null) {
            this.mainTextView.setText(this.mainText);
        } else {
            this.mainText = "";
        }

        // The TypedArray must be recycled once the attribute has been read; it is not used after
        // this.
        array.recycle();
        this.mainTextView.setSelected(true);
    }

    public boolean isChecked() {
        return this.checkBox.isChecked();
    }

    public void setChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkBox.setOnCheckedChangeListener(listener);
    }

    public void setChecked(boolean checked) {
        this.checkBox.setChecked(checked);
    }

    /**
     * The enabled state is passed to the check box and both text views by hand, because enabling a
     * layout does not change its children.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.checkBox.setEnabled(enabled);
        this.mainTextView.setEnabled(enabled);
        this.subTextView.setEnabled(enabled);
    }

    /**
     * Makes the sub text visible on every call; nothing in this class hides it again.
     */
    public void setSubText(String text) {
        this.subTextView.setVisibility(View.VISIBLE);
        this.subTextView.setText(text);
        this.subTextView.setSelected(true);
    }
}
