/*
 * Reloads and plays the stored URL, then jumps to savedPosition, which libvlc's setPosition reads
 * as a fraction of the media length from 0 to 1.
 */
package com.jaltato.thinkwarecloud.cn.player.vlc;

class ResumePositionRunnable implements Runnable {

	final VlcPlayer player;

	ResumePositionRunnable(VlcPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		if (!player.isFinishing()) {
			player.loadMedia(player.videoUrl);
			player.play();
			player.mediaPlayer.setPosition(player.savedPosition);
		}
	}
}
