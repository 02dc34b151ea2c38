/*
 * Binds a list of geofence entries to rows that show a type icon, a name and a radius, each with a
 * delete button. The owner supplies the data through setDataSet and one click listener shared by
 * every delete button. getView reads the entry at the row position and tags the button with that
 * position, so the shared listener can tell which entry was clicked.
 */
package com.jaltato.thinkwarecloud.cn.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.adapter.holder.ViewHolder;
import com.jaltato.thinkwarecloud.cn.network.entry.GeoFenceListEntry;
import com.jaltato.thinkwarecloud.cn.util.Util;

import java.util.ArrayList;

public class GeoFenceSettingListAdapter extends BaseAdapter {
    private final String typeBoth = "0";
    private final String typeIn = "1";
    private final String typeOut = "2";

    private ArrayList<GeoFenceListEntry> dataSet = null;
    private Context context;
    private LayoutInflater inflater;
    private Typeface typeface;
    private View.OnClickListener clickListener;

    public GeoFenceSettingListAdapter(View.OnClickListener listener) {
        context = DashcamApplication.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(context.getAssets(), "tw-font.ttf");
        clickListener = listener;
    }

    @Override
    public int getCount() {
        if (dataSet != null && dataSet.size() > 0) {
            return dataSet.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_geofence_setting, null);
        }

        ImageView imageView = ViewHolder.get(convertView, R.id.list_item_geofence_setting_image);
        TextView textView = ViewHolder.get(convertView, R.id.list_item_geofence_setting_text);
        TextView radiusTextView = ViewHolder.get(convertView, R.id.list_item_geofence_setting_radius_text);
        Button deleteButton = ViewHolder.get(convertView, R.id.list_item_geofence_setting_delete_button);
        // The position is stored under the button's own id and is rewritten on each bind, so a
        // recycled row's tag matches the entry it now shows.
        deleteButton.setTag(R.id.list_item_geofence_setting_delete_button, position);
        deleteButton.setOnClickListener(clickListener);

        // Type values "0", "1" and "2" select the both, in and out icons; any other value leaves
        // the image background as it was.
        String type = dataSet.get(position).getValue("notificationType");
        if (TextUtils.equals(type, typeBoth)) {
            imageView.setBackgroundResource(R.drawable.geo_both);
        } else if (TextUtils.equals(type, typeIn)) {
            imageView.setBackgroundResource(R.drawable.geo_in);
        } else if (TextUtils.equals(type, typeOut)) {
            imageView.setBackgroundResource(R.drawable.geo_out);
        }

        // The stored name is Base64 text; it is decoded and turned into a String with the platform
        // default charset.
        byte[] decodedData = Base64.decode(dataSet.get(position).getValue("name"), Base64.DEFAULT);
        String plainText = new String(decodedData);
        textView.setText(plainText);

        // Radius
        radiusTextView.setText(context.getString(R.string.radius) + " " + Util.getRadiusData(dataSet.get(position).getValue("radius")));

        // The typeface is applied to the whole row on every bind, so recycled rows get it too.
        if (typeface != null) {
            com.jaltato.thinkwarecloud.cn.common.Util.applyTypefaceRecursive((ViewGroup) convertView, typeface);
        }

        return convertView;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the view refreshes only when that
     * is called separately.
     */
    public void setDataSet(ArrayList<GeoFenceListEntry> data) {
        this.dataSet = data;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
