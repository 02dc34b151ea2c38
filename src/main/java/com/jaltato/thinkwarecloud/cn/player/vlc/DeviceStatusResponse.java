/*
 * Completes the device status request made in LiveViewVLCPlayer.onStart. It copies the
 * connection's cached device status onto the player, then posts PlaybackStartRunnable to the
 * player's handler, so startPlayback runs on the UI thread once device is set.
 */
package com.jaltato.thinkwarecloud.cn.player.vlc;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;

class DeviceStatusResponse implements AmbaMessage.AmbaResponseBlock {
	final LiveViewVLCPlayer player;
	final AmbaConnection connection;

	DeviceStatusResponse(LiveViewVLCPlayer player, AmbaConnection connection) {
		this.player = player;
		this.connection = connection;
	}

	@Override
	public void onResponse(AmbaJsonMessage resp) {
		player.device = connection.getCachedDeviceStatus();
		player.mHandler.post(new PlaybackStartRunnable(this));
	}
}
