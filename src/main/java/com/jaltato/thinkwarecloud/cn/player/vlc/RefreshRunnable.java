/*
 * Reloads and plays the stored video URL, unless the activity is finishing.
 */
package com.jaltato.thinkwarecloud.cn.player.vlc;

class RefreshRunnable implements Runnable {

	final VlcPlayer player;

	RefreshRunnable(VlcPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		if (!player.isFinishing()) {
			player.loadMedia(player.videoUrl);
			player.play();
		}
	}
}
