/*
 * Feeds a ViewPager with one page per drive log entry. Each page shows the entry's name and either
 * a map of its position or a placeholder when no coordinates exist. When no list is set, a single
 * notice page stands in, prompting registration or device registration depending on whether a
 * session id exists. Map pages host a MapViewFragment in a container with a generated id, and the
 * fragment is kept in a tag on the map frame so destroyItem can remove it. Buttons share one click
 * listener; those on data pages carry the page position in a tag under their own id.
 */
package com.jaltato.thinkwarecloud.cn.adapter;

import android.graphics.Typeface;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.fragment.MapViewFragment;
import com.jaltato.thinkwarecloud.cn.network.entry.DriveLogEntry;
import com.jaltato.thinkwarecloud.cn.util.Util;

import java.util.ArrayList;
import java.util.Date;

public class LiveFragViewPagerAdapter extends PagerAdapter {
    private MainActivity activity;
    private View.OnClickListener clickListener;
    private LayoutInflater inflater;
    private ArrayList<DriveLogEntry> dataSet;
    private Typeface typeface;

    public LiveFragViewPagerAdapter(MainActivity activity, View.OnClickListener listener) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.clickListener = listener;
        typeface = Typeface.createFromAsset(activity.getAssets(), "tw-font.ttf");
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        View mapLayout = ((View) object).findViewById(R.id.frag_main_menu_live_map);
        Object mapFragment = mapLayout.getTag(R.id.frag_main_menu_live_map);
        if (mapFragment instanceof MapViewFragment) {
            activity.getSupportFragmentManager().beginTransaction().remove((MapViewFragment) mapFragment).commit();
            mapLayout.setTag(R.id.frag_main_menu_live_map, null);
        }
    }

    @Override
    public int getCount() {
        // With no data, a single notice page is shown, so the count is 1, not 0.
        return dataSet != null ? dataSet.size() : 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View layout = inflater.inflate(R.layout.frag_main_menu_live_map_detail, null);
        TextView title = layout.findViewById(R.id.frag_main_menu_live_map_title);
        TextView date = layout.findViewById(R.id.frag_main_menu_live_map_date);
        LinearLayout moreButton = layout.findViewById(R.id.frag_main_menu_live_map_more_button);
        View refreshView = layout.findViewById(R.id.frag_main_menu_live_view);
        LinearLayout locationView = layout.findViewById(R.id.frag_main_menu_live_location_view);
        LinearLayout notiView = layout.findViewById(R.id.frag_main_menu_live_noti_view);
        ImageView defaultImage = layout.findViewById(R.id.frag_main_menu_live_map_default);
        FrameLayout mapLayout = layout.findViewById(R.id.frag_main_menu_live_map);
        Button liveButton = layout.findViewById(R.id.frag_main_menu_live_button);

        // Location, notice and default image start hidden and are shown only by the branch that
        // needs them.
        locationView.setVisibility(View.GONE);
        notiView.setVisibility(View.GONE);
        defaultImage.setVisibility(View.GONE);
        if (this.dataSet != null) {
            DriveLogEntry driveLogelem = this.dataSet.get(position);
            // The nickname is Base64 text decoded with the platform default charset.
            byte[] decodeData = Base64.decode(driveLogelem.getValue("nickname"), Base64.DEFAULT);
            String encodeData = new String(decodeData);
            title.setText(encodeData);

            moreButton.setOnClickListener(this.clickListener);
            // The position is tagged under each view's own id so a shared listener can resolve the
            // page.
            moreButton.setTag(R.id.frag_main_menu_live_map_more_button, position);
            liveButton.setEnabled(true);
            liveButton.setOnClickListener(this.clickListener);
            liveButton.setTag(R.id.frag_main_menu_live_button, position);
            // If either coordinate is empty, the page counts as having no location. The default
            // image and location view are shown instead of a map, and the date text stays as the
            // layout has it.
            if (TextUtils.isEmpty(driveLogelem.getValue("lat"))
                    || TextUtils.isEmpty(driveLogelem.getValue("lng"))) {
                defaultImage.setVisibility(View.VISIBLE);
                locationView.setVisibility(View.VISIBLE);
                Button locationButton = layout.findViewById(R.id.frag_main_menu_live_location_view_button);
                locationButton.setTag(R.id.frag_main_menu_live_location_view_button, position);
                locationButton.setOnClickListener(this.clickListener);
            } else {
                // Map Setting.
                FrameLayout mapContainer = new FrameLayout(activity);
                // A generated id gives each page its own container, so fragments added on several
                // pages do not share a target view.
                mapContainer.setId(Util.generateViewId());
                mapLayout.addView(mapContainer);
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                MapViewFragment mapFragment = new MapViewFragment(dataSet.get(position));
                fragmentTransaction.add(mapContainer.getId(), mapFragment);
                // The tag lets destroyItem find and remove this fragment when the page is
                // destroyed.
                mapLayout.setTag(R.id.frag_main_menu_live_map, mapFragment);
                fragmentTransaction.commit();

                // Parsed as a 24-hour time and shown with an AM/PM marker. The date text is set
                // only on pages that show a map.
                Date convertDate = Util.convertToDate(driveLogelem.getValue("dateTime"), "yyyyMMddHHmmss");
                // For example, a stored hour of 13 comes out as 01 with the afternoon marker. An
                // empty result leaves the date blank.
                String convertString = Util.convertToString(convertDate, "yyyy.MM.dd a hh:mm");
                if (!TextUtils.isEmpty(convertString)) {
                    date.setText(convertString);
                }
                refreshView.setOnClickListener(this.clickListener);
                refreshView.setTag(R.id.frag_main_menu_live_view, position);
            }
        } else {
            // Placeholder page: the texts are cleared, the default image and notice are shown, and
            // the live button is disabled.
            title.setText("");
            date.setText("");
            defaultImage.setVisibility(View.VISIBLE);
            notiView.setVisibility(View.VISIBLE);
            liveButton.setEnabled(false);
            TextView notiText = layout.findViewById(R.id.frag_main_menu_live_noti_view_text);
            TextView subNotiText = layout.findViewById(R.id.frag_main_menu_live_noti_view_sub_text);
            Button button = layout.findViewById(R.id.frag_main_menu_live_noti_view_button);
            // With no session id, the page shows the registration text and its button; with one,
            // it shows the device registration notice and hides the button.
            if (TextUtils.isEmpty(RuntimeEnv.getInstance(DashcamApplication.getContext()).getSessionId())) {
                notiText.setVisibility(View.VISIBLE);
                button.setVisibility(View.VISIBLE);
                subNotiText.setVisibility(View.VISIBLE);
                notiText.setText(activity.getString(R.string.register_available_menu));
                button.setOnClickListener(clickListener);
                subNotiText.setText(activity.getString(R.string.main_map_only_cloud_support));
            } else {
                notiText.setVisibility(View.VISIBLE);
                subNotiText.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
                notiText.setText(activity.getString(R.string.main_map_device_register_noti));
                subNotiText.setText(activity.getString(R.string.main_map_device_register_noti_2));
            }
        }
        layout.setTag(position);
        if (typeface != null) {
            // The layout root is cast to FrameLayout, so the inflated layout must have a
            // FrameLayout root.
            com.jaltato.thinkwarecloud.cn.common.Util.applyTypefaceRecursive((FrameLayout) layout, typeface);
        }
        container.addView(layout, 0);
        return layout;
    }

    public void setDataSet(ArrayList<DriveLogEntry> data) {
        // No notifyDataSetChanged is called here, so a switch between the one-page notice and a
        // data list shows only after the caller notifies the pager.
        this.dataSet = data;
    }
}
