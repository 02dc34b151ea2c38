/*
 * Runs the player's delayed hide message: what code 2, matching hideMessage, flips the controls,
 * and any other code is ignored.
 */
package com.jaltato.thinkwarecloud.cn.player.vlc;

import android.os.Handler;
import android.os.Message;

class ControlsTimeoutHandler extends Handler {
	final LiveViewVLCPlayer player;
	ControlsTimeoutHandler(LiveViewVLCPlayer player) {
		this.player = player;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2) {
			player.toggleControls();
		}
	}
}
