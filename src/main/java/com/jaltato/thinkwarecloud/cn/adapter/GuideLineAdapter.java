/*
 * Supplies the pages of a connection guide to a ViewPager, with three or four pages depending on
 * stored hotspot info. initPages fixes the count once in the constructor. instantiateItem inflates
 * the layout for each position and wires its buttons to the shared click listener. The hotspot
 * page's background animation and the SSID page's two input fields are kept in adapter fields. The
 * activity reads or fills those inputs through getSSID, getPassword, setSSID and setPassword, and
 * starts the animation with startHotspotAnim; these do nothing or return an empty string until the
 * matching page has been instantiated.
 */
package com.jaltato.thinkwarecloud.cn.adapter;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.GuideLineActivity;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.util.Util;

import java.util.ArrayList;

public class GuideLineAdapter extends PagerAdapter {

    /**
     * Page positions in the ViewPager; position 2 shows different content when only three pages
     * exist.
     */
    public static final int CONNECT_PAGE_1 = 0;
    public static final int CONNECT_PAGE_2 = 1;
    public static final int CONNECT_PAGE_3 = 2;
    public static final int CONNECT_PAGE_4 = 3;

    private GuideLineActivity activity;
    private LayoutInflater inflater;
    private ArrayList<Integer> pageIndices;
    private AnimationDrawable hotspotAnimation;
    private RelativeLayout hotspotLayout;
    private View.OnClickListener clickListener;
    private EditText ssidInput;
    private EditText passwordInput;
    private Typeface typeface;

    public GuideLineAdapter(GuideLineActivity activity, View.OnClickListener listener) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        typeface = Typeface.createFromAsset(activity.getAssets(), "tw-font.ttf");
        this.clickListener = listener;
        initPages();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // pageIndices is built in the constructor, so it is non-null here and holds 3 or 4
        // entries.
        return pageIndices.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;

        if (pageIndices != null) {
            switch (position) {
                case CONNECT_PAGE_1:
                    view = inflater.inflate(R.layout.activity_guide_line_detail_1, null);
                    TextView descText = view.findViewById(R.id.activity_guide_line_detail_1_text);
                    // The string resource is passed with a hex color to build a styled message; an
                    // empty result leaves the layout's own text in place.
                    SpannableString message1 = com.jaltato.thinkwarecloud.cn.common.Util.getPointColorString(R.string.msg_blackbox_wifi_setting_2, "#3898d3");
                    if (!TextUtils.isEmpty(message1)) {
                        descText.setText(message1);
                    }
                    break;
                case CONNECT_PAGE_2:
                    view = inflater.inflate(R.layout.activity_guide_line_detail_2, null);
                    TextView descText2 = view.findViewById(R.id.guide_line_detail_2_wifi_setting_info);
                    SpannableString message2 = com.jaltato.thinkwarecloud.cn.common.Util.getPointColorString(R.string.msg_blackbox_wifi_setting_5, "#3898d3");
                    if (!TextUtils.isEmpty(message2)) {
                        descText2.setText(message2);
                    }
                    (view.findViewById(R.id.guide_line_detail_2_wifi_setting_btn)).setOnClickListener(clickListener);
                    break;
                case CONNECT_PAGE_3:
                    // With only three pages the SSID input page is skipped and this is the hotspot page
                    if (getCount() == 3) {
                        view = inflater.inflate(R.layout.activity_guide_line_detail_4, null);
                        ImageView view3 = view.findViewById(R.id.guide_line_detail_4_image);
                        // Only the last instantiated hotspot page's animation is kept, so
                        // startHotspotAnim drives that page.
                        hotspotAnimation = (AnimationDrawable) view3.getBackground();
                        (view.findViewById(R.id.guide_line_detail_4_hotspot_on_btn)).setOnClickListener(clickListener);
                    } else {
                        view = inflater.inflate(R.layout.activity_guide_line_detail_3, null);
                        ssidInput = view.findViewById(R.id.input_ssid);
                        passwordInput = view.findViewById(R.id.input_password);

                        RuntimeEnv env = RuntimeEnv.getInstance(DashcamApplication.getContext());

                        // At page creation, the current contents of both fields are written into
                        // RuntimeEnv as the SSID and password.
                        env.setSsid(ssidInput.getText().toString(), "");
                        env.setSsidPassword(passwordInput.getText().toString());
                    }
                    break;
                case CONNECT_PAGE_4:
                    view = inflater.inflate(R.layout.activity_guide_line_detail_4, null);
                    ImageView view3 = view.findViewById(R.id.guide_line_detail_4_image);
                    hotspotAnimation = (AnimationDrawable) view3.getBackground();
                    (view.findViewById(R.id.guide_line_detail_4_hotspot_on_btn)).setOnClickListener(clickListener);
                    break;
                default:
                    break;
            }
        }
        view.setTag(position);

        // Positions run from 0 to at most 3, so one of the cases has inflated a view before this
        // point. The typeface comes from RuntimeEnv, not from this adapter's typeface field.
        com.jaltato.thinkwarecloud.cn.common.Util.applyTypefaceRecursive((ViewGroup) view, RuntimeEnv.getInstance(DashcamApplication.getContext()).getTypeface());

        // Index 0 puts the new page first among the container's children.
        container.addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void startHotspotAnim() {
        if (hotspotAnimation != null) {
            hotspotAnimation.start();
        }
    }

    public String getSSID() {
        // Returns an empty string both before the SSID page exists and when its field is empty.
        if (ssidInput != null && !TextUtils.isEmpty(ssidInput.getText())) {
            return ssidInput.getText().toString();
        }
        return "";
    }

    public String getPassword() {
        if (passwordInput != null && !TextUtils.isEmpty(passwordInput.getText())) {
            return passwordInput.getText().toString();
        }
        return "";
    }

    public void setSSID(String ssid) {
        // Null or empty values are ignored, so these setters cannot clear a field, and they do
        // nothing before the SSID page is created.
        if (ssidInput != null && !TextUtils.isEmpty(ssid)) {
            ssidInput.setText(ssid);
        }
    }

    public void setPassword(String password) {
        // Same rules as setSSID: empty input is ignored, and nothing happens before the page
        // exists.
        if (passwordInput != null && !TextUtils.isEmpty(password)) {
            passwordInput.setText(password);
        }
    }

    private void initPages() {

        int nPageCount = 4;

        // The info is split on '|'. For "a|b" with no special characters there are two parts, so
        // the count drops to 3 and the SSID page is skipped. "a", "a|b|c" or "a|" keep 4 pages;
        // "a|" gives one part because split drops trailing empty strings.
        String hotspot = Util.getHotspotInfo(activity);
        if (!TextUtils.isEmpty(hotspot)) {
            String[] splitList = hotspot.split("\\|");
            if (splitList != null && splitList.length == 2 && !Util.checkContainSpecialCharacters(splitList)) {
                nPageCount--;
            }
        }

        pageIndices = new ArrayList<>();

        for (int i = 0; i < nPageCount; i++) {
            pageIndices.add(i);
        }
    }
}
