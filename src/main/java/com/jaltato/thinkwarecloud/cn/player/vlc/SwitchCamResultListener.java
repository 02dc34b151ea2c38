/*
 * Handles the switchCamera reply whether it succeeded or not. It refreshes the player's device
 * from the connection's cache, logs the channel count and camera side, and posts SwitchCamRunnable
 * so the stream restarts on the handler's thread.
 */
package com.jaltato.thinkwarecloud.cn.player.vlc;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class SwitchCamResultListener implements AmbaResultListener {
	final LiveViewVLCPlayer player;
	final AmbaConnection connection;

	SwitchCamResultListener(LiveViewVLCPlayer player, AmbaConnection connection) {
		this.player = player;
		this.connection = connection;
	}

	@Override
	public void onResult(boolean isSuccess) { 
		// isSuccess is not checked, so the cached status is applied even after a failed switch.
		player.device = connection.getCachedDeviceStatus();
		Logger.v("LiveViewVLCPlayer", "Result of SwitchCam");
		Logger.v("LiveViewVLCPlayer", "Channel Count=" + player.device.channelCount + " Front=" + player.device.front);
		player.mHandler.post(new SwitchCamRunnable(this));
	}
}
