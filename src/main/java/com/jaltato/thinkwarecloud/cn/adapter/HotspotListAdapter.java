/*
 * Shows device entries as list rows, each with a display name and a connection state. The owner
 * replaces the list with setDataSet, which triggers a refresh, or empties it with clear. getView
 * picks the name for each entry and shows or hides the state text and add button according to the
 * entry's connection value.
 */
package com.jaltato.thinkwarecloud.cn.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.blackbox.BroadcastDeviceEntry;
import com.jaltato.thinkwarecloud.cn.common.Util;

import java.util.ArrayList;

public class HotspotListAdapter extends BaseAdapter {

    private ArrayList<BroadcastDeviceEntry> dataSet = null;
    private Context context;
    private Handler handler;
    private String serverIp = null;
    private LayoutInflater inflater;
    private AdapterView.OnItemClickListener itemClickListener;
    private Typeface typeface;

    public HotspotListAdapter(AdapterView.OnItemClickListener listener, Context context) {
        this.itemClickListener = listener;
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "tw-font.ttf");
        // Starts with an empty list, so the adapter reports zero rows before any data arrives.
        this.dataSet = new ArrayList<>();
    }

    public void clear() {
        // Sets the list to null rather than emptying it; getCount and getView both treat null as
        // no rows.
        this.dataSet = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.dataSet != null ? dataSet.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return this.dataSet.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View deviceView = convertView;
        if (deviceView == null) {
            deviceView = this.inflater.inflate(R.layout.list_item_blakcbox_hotspot, null);
        }

        TextView deviceName = (TextView) deviceView.findViewById(R.id.blackbox_model_name);
        TextView connectState = (TextView) deviceView.findViewById(R.id.blackbox_subtext);
        Button deviceNameBtn = (Button) deviceView.findViewById(R.id.blackbox_add_btn);
        String blackboxName = "";

        if (dataSet != null) {
            // The server address is re-read from AmbaConnection on every bind and stored in
            // serverIp.
            serverIp = AmbaConnection.getInstance().getServerIpAddress();
            // An empty nickname falls back to the model name; otherwise the nickname is Base64
            // text, decoded with the platform default charset.
            if (TextUtils.isEmpty(dataSet.get(position).getValue(BroadcastDeviceEntry.BLACKBOX_NICKNAME))) {
                blackboxName = dataSet.get(position).getValue(BroadcastDeviceEntry.BLACKBOX_MODEL);
            } else {
                byte[] decodedData = Base64.decode(dataSet.get(position).getValue(BroadcastDeviceEntry.BLACKBOX_NICKNAME), Base64.DEFAULT);
                blackboxName = new String(decodedData);
            }

            String serial = dataSet.get(position).getValue(BroadcastDeviceEntry.CURRENT_CONNECTED_STATE);
            // A "connected" entry shows the state text and hides the add button, and
            // "notconnected" hides both. Any other value leaves the name, text and button as the
            // recycled row had them.
            if (TextUtils.equals(serial, "connected")) {
                deviceName.setText(blackboxName);
                connectState.setText(DashcamApplication.getContext().getResources().getString(R.string.hotspot_connected));
                connectState.setVisibility(View.VISIBLE);
                deviceNameBtn.setVisibility(View.GONE);
            } else if (TextUtils.equals(serial, "notconnected")) {
                deviceName.setText(blackboxName);
                connectState.setVisibility(View.GONE);
                deviceNameBtn.setVisibility(View.GONE);
            }
        }

        // Applied on every bind, so recycled rows keep the font.
        if (typeface != null) {
            Util.applyTypefaceRecursive((ViewGroup) deviceView, typeface);
        }

        return deviceView;
    }

    public void setDataSet(ArrayList<BroadcastDeviceEntry> data) {
        // Unlike setTypeface, this notifies the list so it redraws at once.
        this.dataSet = data;
        notifyDataSetChanged();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
