/*
 * Ends playback in a fixed order: it sets the player state to FINISHED, releases the media player,
 * then finishes the activity.
 */
package com.jaltato.thinkwarecloud.cn.player.vlc;

class FinishPlaybackRunnable implements Runnable {

	final VlcPlayer.PlayerEventListener callback;
	final VlcPlayer player;

	FinishPlaybackRunnable(VlcPlayer.PlayerEventListener callback, VlcPlayer player) {
		this.callback = callback;
		this.player = player;
	}

	@Override
	public void run() {
		player.playerState = VlcPlayer.PlayerState.FINISHED;
		player.releasePlayer();
		player.finish();
	}
}
