/*
 * Handles the player's delayed messages on the looper of the thread that builds it. Message 1
 * hides the playback controls. Message 2 retries loading the stored video URL, or backs out of the
 * screen when there is no URL.
 */
package com.jaltato.thinkwarecloud.cn.player.vlc;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class PlayerHandler extends Handler {

	final VlcPlayer player;

	PlayerHandler(VlcPlayer player) {
		this.player = player;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// hide the playback controls
			if (player.controlsVisible) {
				player.controlsVisible = false;
				player.setToggleControls();
			}
			break;
		case 2:
			// reload the video
			if (TextUtils.isEmpty(player.videoUrl)) {
				player.onBackPressed();
			} else {
				player.loadMedia(player.videoUrl);
				player.play();
			}
			break;
		}
	};
}
