package com.jaltato.thinkwarecloud.cn.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;

/**
 * Text popup. Besides the frame texts it has a left-aligned sub text and an optional check box,
 * for example "don't show again".
 */
public class MessageDialog extends DialogBase {
    private TextView subLeftText;
    private CheckBox checkBox;

    public MessageDialog(Context context) {
        super(context, false);
    }

    /**
     * A one-button notice: BUTTON_1 confirms and BUTTON_2 is hidden. With a null listener every
     * click just closes the dialog.
     */
    public static MessageDialog makeConfirmDialog(Context context, int resIdTitle, int resIdMainText, DialogListener listener) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle(resIdTitle);
        dialog.setMainText(resIdMainText);
        dialog.setButtonText(ButtonIndex.BUTTON_1, R.string.btn_confirm);
        dialog.getButton(ButtonIndex.BUTTON_2).setVisibility(View.GONE);
        if (listener != null) {
            dialog.setListener(listener);
        }
        return dialog;
    }

    @Override
    protected void setContents(RelativeLayout contents) {
        // This runs inside the DialogBase constructor. subLeftText and checkBox have no
        // initializers, so these values survive.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_message_content, contents, true);
        subLeftText = (TextView) view.findViewById(R.id.dialog_sub_left_text);
        checkBox = (CheckBox) view.findViewById(R.id.dialog_check);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setUseCheck(boolean useCheck) {
        checkBox.setVisibility(useCheck ? View.VISIBLE : View.GONE);
    }

    public void setCheckLabel(int resId) {
        checkBox.setText(resId);
    }

    public void setSubLeftText(int resId) {
        setSubLeftText(mContext.getString(resId));
    }

    public void setSubLeftText(String text) {
        showText(subLeftText, text);
    }

    public void setSubLeftTextSize(int px) {
        // The size is in raw pixels and is not scaled like sp.
        subLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setSubLeftTextLineSpacing(int px) {
        // px is added to each line's height. The multiplier 1.0 keeps the font's own spacing.
        subLeftText.setLineSpacing(px, 1.0f);
    }

    /**
     * Shows text in the centred sub text with the characters from start to end highlighted.
     */
    public void setSubCenterColoredText(String text, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        // end is exclusive, and offsets outside text make setSpan throw. EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at either edge uncoloured.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#3898d3")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        showText(mSubCenterText, spannable);
    }
}
