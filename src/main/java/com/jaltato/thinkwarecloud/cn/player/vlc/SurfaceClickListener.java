/*
 * Taps on the video frame flip the controls through toggleControls, which also handles the
 * auto-hide timer.
 */
package com.jaltato.thinkwarecloud.cn.player.vlc;

import android.view.View;

class SurfaceClickListener implements View.OnClickListener {
	final LiveViewVLCPlayer player;
	SurfaceClickListener(LiveViewVLCPlayer player) {
		this.player = player;
	}
	@Override
	public void onClick(View v) {
		player.toggleControls();
	}
}
