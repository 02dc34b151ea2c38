/*
 * Draws one access-point row. The constructor inflates the row layout and finds its three views.
 * setData shows the SSID and picks a signal icon from the level. It shows the progress bar while
 * the AP is connecting, or when it is the selected AP and connected.
 */
package com.jaltato.thinkwarecloud.cn.apmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.util.Util;

public class WiFiAPListItemView extends FrameLayout {
	private TextView ssidText;
	private ImageView signalImage;
	private ProgressBar progressBar;
	
	/**
	 * Indexed by AccessPoint.getLevel(), which gives 0 to 4 for an AP with a reading; levels 0 to
	 * 2 share the weakest icon.
	 */
	private int[] signalIcons = {
			R.drawable.popup_wifi_01, R.drawable.popup_wifi_01, R.drawable.popup_wifi_01,
			R.drawable.popup_wifi_02,
			R.drawable.popup_wifi_03
	};
	
	public WiFiAPListItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.wifi_list_item, this);
		ssidText = (TextView) findViewById(R.id.wifi_list_item_text);
		signalImage = (ImageView) findViewById(R.id.wifi_list_item_image);
		progressBar = (ProgressBar) findViewById(R.id.wifi_list_item_progressbar);
	}
	
	public void setData(AccessPoint accessPoint, AccessPoint selectedAP) {
		if(accessPoint != null) {
			ssidText.setText(accessPoint.getSsid());
			int level = accessPoint.getLevel();
			signalImage.setBackgroundResource(signalIcons[level]);
			// Connecting comes from the caller-set flag, and it stops counting once the network
			// reports connected.
			boolean connecting = (accessPoint.isConnecting() && !accessPoint.isConnected());
			// Matches the selected AP by reference, so an equal but separately built AccessPoint
			// does not count; Util.isBlackboxApConnected() must also return false.
			boolean connected = ((selectedAP != null && selectedAP == accessPoint) 
					&& (accessPoint.isConnected() && !Util.isBlackboxApConnected()));
			progressBar.setVisibility((connecting || connected) ? View.VISIBLE : View.GONE);
		}
	}
}
