/*
 * Reloads the stored video URL without starting playback, unless the activity is finishing.
 */
package com.jaltato.thinkwarecloud.cn.player.vlc;

class ReloadRunnable implements Runnable {

	final VlcPlayer player;

	ReloadRunnable(VlcPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		if (!player.isFinishing()) {
			player.loadMedia(player.videoUrl);
		}
	}
}
