/*
 * Describes one settings row through a private constructor and named factories, each fixing a view
 * type and which of the arrow, check and toggle flags is on. The same mSubText serves as the
 * right-hand text of RIGHT_TEXT rows and as the lower text of LOWER_TEXT rows, and setSubText can
 * change it later. Rows start enabled and unchecked until a caller changes them.
 */
package com.jaltato.thinkwarecloud.cn.data;

import com.jaltato.thinkwarecloud.cn.R;

/**
 * Row of a settings list. The view type picks which texts PrefListAdapter shows; the flags add an
 * arrow, a check box or a toggle.
 */
public class PrefListItem {

    public enum ViewType {
        MAIN_TEXT_ONLY,
        RIGHT_TEXT,
        LOWER_TEXT,
        DUALSAVE_COUNT,
        HOTSPOT_LIST,
        EMPTY_ITEM,
        PUSH_ALRAM_HEADER_ITEM
    }

    /**
     * Caller-chosen id, stored as given; nothing here checks that it is unique.
     */
    public int id;
    public ViewType mType;
    public String mMainText;
    public String mSubText;
    public String mHotspotPassword;
    public int mButtonResId;
    public boolean mbShowArrow;
    public boolean mbShowCheck;
    public boolean mbShowToggle;
    /**
     * Starts true, so a row stays enabled unless setEnabled(false) is called.
     */
    private boolean enabled = true;
    private boolean checked;

    /**
     * Private, so rows are made only through the factories, which set the flags that match each
     * view type; any flag a factory does not set stays false.
     */
    private PrefListItem(int id, ViewType type, String mainText, String subText) {
        this.id = id;
        this.mType = type;
        this.mMainText = mainText;
        this.mSubText = subText;
    }

    public static PrefListItem newArrow(int id, String mainText) {
        PrefListItem item = new PrefListItem(id, ViewType.MAIN_TEXT_ONLY, mainText, null);
        item.mbShowArrow = true;
        return item;
    }

    public static PrefListItem newCheck(int id, String mainText) {
        PrefListItem item = new PrefListItem(id, ViewType.MAIN_TEXT_ONLY, mainText, null);
        item.mbShowCheck = true;
        return item;
    }

    /**
     * Placeholder row with no texts and no flags.
     */
    public static PrefListItem newEmpty(int id) {
        return new PrefListItem(id, ViewType.EMPTY_ITEM, null, null);
    }

    /**
     * Hotspot row: the SSID is the main text and the inner edit button reports it with the
     * password.
     */
    public static PrefListItem newInnerButton(int id, String ssid, String password) {
        PrefListItem item = new PrefListItem(id, ViewType.HOTSPOT_LIST, ssid, null);
        item.mHotspotPassword = password;
        // Drawable for the inner edit button; every other factory leaves mButtonResId at 0.
        item.mButtonResId = R.drawable.selector_action_edit;
        item.mbShowArrow = true;
        return item;
    }

    public static PrefListItem newLowerTextToggle(int id, String mainText, String lowerText) {
        PrefListItem item = new PrefListItem(id, ViewType.LOWER_TEXT, mainText, lowerText);
        item.mbShowToggle = true;
        return item;
    }

    public static PrefListItem newPushHeaderItem(int id, String mainText) {
        return new PrefListItem(id, ViewType.PUSH_ALRAM_HEADER_ITEM, mainText, null);
    }

    public static PrefListItem newRightText(int id, String mainText, String rightText) {
        return new PrefListItem(id, ViewType.RIGHT_TEXT, mainText, rightText);
    }

    public static PrefListItem newRightTextArrow(int id, String mainText, String rightText) {
        PrefListItem item = new PrefListItem(id, ViewType.RIGHT_TEXT, mainText, rightText);
        item.mbShowArrow = true;
        return item;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Replaces the right or lower text after creation, for example when the shown value changes.
     */
    public void setSubText(String subText) {
        mSubText = subText;
    }
}
