/*
 * Renders PrefListItem settings rows, and each item's ViewType picks the layout: an empty spacer,
 * a push-alarm header, or the shared preference row. That row shows sub text beside, right of or
 * below the title, plus an optional arrow, checkbox and toggle. Each getView call inflates a fresh
 * row and ignores the convert view, so bound state never carries between positions. Hotspot rows
 * turn the arrow into its own button, which reports id, title and password to a registered
 * HotspotInfoListener. isEnabled passes each item's enabled flag to the list.
 */
package com.jaltato.thinkwarecloud.cn.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.data.PrefListItem;
import com.jaltato.thinkwarecloud.cn.data.PrefListItem.ViewType;

public class PrefListAdapter extends ArrayAdapter<PrefListItem> {
    /**
     * Optional and package-visible; clicks are dropped while it is null.
     */
    HotspotInfoListener listener;
    private Context context;
    private LayoutInflater inflater;
    private Typeface typeface = null;

    public interface HotspotInfoListener {
        void onHotspotInfoClicked(int i, String str, String str2);
    }

    /**
     * Captures the values at bind time, so a later click reports the row as it was drawn.
     */
    private class HotspotInfoClickListener implements View.OnClickListener {
        private int id;
        private String password;
        private String ssid;

        public HotspotInfoClickListener(int id, String ssid, String password) {
            this.id = id;
            this.ssid = ssid;
            this.password = password;
        }

        public void onClick(View view) {
            if (PrefListAdapter.this.listener != null) {
                PrefListAdapter.this.listener.onHotspotInfoClicked(this.id, this.ssid, this.password);
            }
        }
    }

    private class PrefItemHolder {
        public ImageView arrowImage;
        public CheckBox checkBox;
        public View divider;
        public TextView lowerText;
        public TextView mainText;
        public RelativeLayout recordLayout;
        public TextView subRightText;
        public TextView subText;
        public ImageView toggleImage;
    }

    public PrefListAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Decides per row whether the list lets it be selected; a null item stored in the adapter
     * would throw here.
     */
    public boolean isEnabled(int i) {
        return getItem(i).isEnabled();
    }

    public void setHotspotInfoClicklistener(HotspotInfoListener hotspotInfoListener) {
        this.listener = hotspotInfoListener;
    }

    @Nullable
    public PrefListItem getItem(int i) {
        return (PrefListItem) super.getItem(i);
    }

    /**
     * Linear scan that returns the first item with a matching id: with ids 5, 7, 7, a lookup of 7
     * returns the second item. It returns null when nothing matches.
     */
    public PrefListItem getItemById(int i) {
        int count = getCount();
        for (int i2 = 0; i2 < count; i2++) {
            PrefListItem prefListItem = (PrefListItem) super.getItem(i2);
            if (i == prefListItem.id) {
                return prefListItem;
            }
        }
        return null;
    }

    /**
     * A holder is built and tagged, but the convert view is never used, so every call inflates a
     * new row.
     */
    public View getView(int i, View view, ViewGroup viewGroup) {
        PrefListItem item = getItem(i);
        View inflate = this.inflater.inflate(R.layout.list_item_pref, viewGroup, false);
        PrefItemHolder prefItemHolder = new PrefItemHolder();
        prefItemHolder.recordLayout = (RelativeLayout) inflate.findViewById(R.id.ll_item_record);
        prefItemHolder.mainText = (TextView) inflate.findViewById(R.id.pref_main_text);
        prefItemHolder.subText = (TextView) inflate.findViewById(R.id.pref_sub_text);
        prefItemHolder.lowerText = (TextView) inflate.findViewById(R.id.pref_lower_text);
        prefItemHolder.subRightText = (TextView) inflate.findViewById(R.id.pref_sub_right_text);
        prefItemHolder.arrowImage = (ImageView) inflate.findViewById(R.id.pref_sub_arrow);
        prefItemHolder.checkBox = (CheckBox) inflate.findViewById(R.id.pref_sub_checkbox);
        prefItemHolder.toggleImage = (ImageView) inflate.findViewById(R.id.pref_sub_toggle);
        prefItemHolder.divider = inflate.findViewById(R.id.item_divide_line);
        inflate.setTag(prefItemHolder);
        // The typeface is applied before the early returns below; the header applies it again to
        // its own layout, and the empty spacer gets none.
        if (this.typeface != null) {
            Util.applyTypefaceRecursive((ViewGroup) inflate, this.typeface);
        }

        // A LOWER_TEXT item with id 1 hides its divider line.
        if (item.mType == ViewType.LOWER_TEXT) {

            if(item.id == 1){
                prefItemHolder.divider.setVisibility(View.GONE);
            }
        }

        // Empty and header rows return a separate layout, so the row and holder built above are
        // dropped for them.
        if (item.mType == ViewType.EMPTY_ITEM) {
            return this.inflater.inflate(R.layout.list_empty_item_pref, viewGroup, false);
        }
        if (item.mType == ViewType.PUSH_ALRAM_HEADER_ITEM) {
            View headerView = this.inflater.inflate(R.layout.list_push_header_item_pref, viewGroup, false);
            TextView headerText = (TextView) headerView.findViewById(R.id.push_header_text);
            headerText.setText(item.mMainText);
            if (this.typeface != null) {
                Util.applyTypefaceRecursive((ViewGroup) headerView, this.typeface);
            }
            return headerView;
        }
        prefItemHolder.mainText.setText(item.mMainText);
        prefItemHolder.recordLayout.setEnabled(item.isEnabled());
        prefItemHolder.arrowImage.setEnabled(item.isEnabled());
        prefItemHolder.subText.setEnabled(item.isEnabled());
        // Visibility values in the order sub, right, lower, where 8 is View.GONE and 0 is
        // View.VISIBLE. For example, RIGHT_TEXT gives {8, 0, 8}, which shows only the right text
        // filled with mSubText.
        int[] iArr = new int[]{8, 8, 8};
        // Any type not listed keeps all three texts hidden.
        switch (item.mType) {
            case DUALSAVE_COUNT:
                iArr = new int[]{0, 8, 8};
                prefItemHolder.subText.setText(item.mSubText);
                break;
            case LOWER_TEXT:
                iArr = new int[]{8, 8, 0};
                prefItemHolder.lowerText.setText(item.mSubText);
                break;
            case RIGHT_TEXT:
                iArr = new int[]{8, 0, 8};
                prefItemHolder.subRightText.setText(item.mSubText);
                break;
        }
        prefItemHolder.subText.setVisibility(iArr[0]);
        prefItemHolder.subRightText.setVisibility(iArr[1]);
        prefItemHolder.lowerText.setVisibility(iArr[2]);
        prefItemHolder.arrowImage.setVisibility(item.mbShowArrow ? View.VISIBLE : View.GONE);
        // A custom button drawable replaces the arrow background only for positive resource ids.
        // Only hotspot rows make it clickable, and turning off duplicateParentState keeps its
        // pressed look separate from the row's.
        if (item.mButtonResId > 0) {
            prefItemHolder.arrowImage.setBackgroundResource(item.mButtonResId);
            if (item.mType == ViewType.HOTSPOT_LIST) {
                prefItemHolder.arrowImage.setDuplicateParentStateEnabled(false);
                prefItemHolder.arrowImage.setOnClickListener(new HotspotInfoClickListener(item.id, item.mMainText, item.mHotspotPassword));
            }
        }
        if (item.mbShowCheck) {
            prefItemHolder.checkBox.setVisibility(View.VISIBLE);
            prefItemHolder.checkBox.setChecked(item.isChecked());
            // Storing the item as the tag lets code that holds the checkbox reach the item behind
            // it; the toggle below does the same.
            prefItemHolder.checkBox.setTag(item);
        } else {
            prefItemHolder.checkBox.setVisibility(View.GONE);
        }
        if (item.mbShowToggle) {
            prefItemHolder.toggleImage.setVisibility(View.VISIBLE);
            prefItemHolder.toggleImage.setSelected(item.isChecked());
            prefItemHolder.toggleImage.setTag(item);
        } else {
            prefItemHolder.toggleImage.setVisibility(View.GONE);
        }
        ViewGroup.LayoutParams layoutParams;
        // DUALSAVE_COUNT wraps the title (-2, WRAP_CONTENT) so the sub text fits beside it. Every
        // other type, and MAIN_TEXT_ONLY with an arrow, caps the title at 80% of the screen width,
        // so 1080 px becomes 864 px. It also selects the title, which lets it scroll if the layout
        // uses marquee ellipsizing. A plain MAIN_TEXT_ONLY row fills the width (-1, MATCH_PARENT).
        if (item.mType == ViewType.DUALSAVE_COUNT) {
            layoutParams = prefItemHolder.mainText.getLayoutParams();
            layoutParams.width = -2;
            prefItemHolder.mainText.setLayoutParams(layoutParams);
        } else if (item.mType != ViewType.MAIN_TEXT_ONLY || item.mbShowArrow) {
            layoutParams = prefItemHolder.mainText.getLayoutParams();
            layoutParams.width = (int) (((float) this.context.getResources().getDisplayMetrics().widthPixels) * 0.8f);
            prefItemHolder.mainText.setLayoutParams(layoutParams);
            prefItemHolder.mainText.setSelected(true);
        } else {
            layoutParams = prefItemHolder.mainText.getLayoutParams();
            layoutParams.width = -1;
            prefItemHolder.mainText.setLayoutParams(layoutParams);
        }
        return inflate;
    }

    /**
     * Reaches rows inflated after the call; because every getView inflates a new row, shown rows
     * pick up the font when redrawn.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
