/*
 * Posted by DeviceStatusResponse so that startPlayback runs on the player's handler after device
 * status arrives.
 */
package com.jaltato.thinkwarecloud.cn.player.vlc;

class PlaybackStartRunnable implements Runnable {
	final DeviceStatusResponse response;

	PlaybackStartRunnable(DeviceStatusResponse response) {
		this.response = response;
	}

	@Override
	public void run() {
		response.player.startPlayback();
	}
}
