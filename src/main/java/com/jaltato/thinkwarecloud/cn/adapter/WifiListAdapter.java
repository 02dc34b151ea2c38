/*
 * ArrayAdapter of Wi-Fi scan results that shows each network's SSID with a signal-strength icon,
 * reusing row views through a ViewHolder kept in each view's tag.
 */
package com.jaltato.thinkwarecloud.cn.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;

public class WifiListAdapter extends ArrayAdapter<ScanResult>
{
	private class ViewHolder
	{
		TextView ssidText;
		ImageView signalIcon;
	}

	private LayoutInflater inflater;

	public WifiListAdapter(Context context)
	{
		// Resource id 0 is passed because getView inflates item_wifi_scan itself.
		super(context, 0);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_wifi_scan, parent,
					false);
			holder = new ViewHolder();
			holder.ssidText = (TextView) convertView
					.findViewById(R.id.tv_wifi_ssid);
			holder.signalIcon = (ImageView) convertView
					.findViewById(R.id.iv_wifi_db);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		ScanResult scanResult = getItem(position);
		holder.ssidText.setText(scanResult.SSID);
		// calculateSignalLevel maps the RSSI to a level from 0 to 4; levels 1 to 4 pick the
		// drawable with the same number and level 0 keeps the default set on the next line, so a
		// level of 3 shows img_wifi_level_3.
		int level = WifiManager.calculateSignalLevel(scanResult.level, 5);
		int signalIconResId = R.drawable.img_wifi_level_9;
		switch (level)
		{
		case 1:
			signalIconResId = R.drawable.img_wifi_level_1;
			break;
		case 2:
			signalIconResId = R.drawable.img_wifi_level_2;
			break;
		case 3:
			signalIconResId = R.drawable.img_wifi_level_3;
			break;
		case 4:
			signalIconResId = R.drawable.img_wifi_level_4;
			break;
		}

		holder.signalIcon.setImageResource(signalIconResId);
		return convertView;
	}
}
