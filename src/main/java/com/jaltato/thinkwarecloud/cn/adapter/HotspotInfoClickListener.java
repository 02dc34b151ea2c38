/*
 * Click handler for one row of a preference list: each instance captures the row's position, an
 * SSID and a password when created, and a click passes those three values unchanged to the owning
 * PrefListAdapter's hotspotListener.
 */
package com.jaltato.thinkwarecloud.cn.adapter;

import android.view.View;

class HotspotInfoClickListener implements View.OnClickListener {
	final PrefListAdapter owner;
	final int position;
	final String ssid;
	final String password;
	HotspotInfoClickListener(PrefListAdapter owner, int position,
			String ssid, String password) {
		this.owner = owner;
		this.position = position;
		this.ssid = ssid;
		this.password = password;
	}

	@Override
	public void onClick(View v) {
		owner.hotspotListener.onHotspotInfoClicked(position, ssid, password);
	}
}
