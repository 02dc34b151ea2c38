/*
 * Applies a camera switch on the UI thread: it flips the controls, then stops and restarts
 * playback so the new device URL is opened.
 */
package com.jaltato.thinkwarecloud.cn.player.vlc;

class SwitchCamRunnable implements Runnable {
	final SwitchCamResultListener result;

	SwitchCamRunnable(SwitchCamResultListener result) {
		this.result = result;
	}

	@Override
	public void run() {
		if (result.player.isFinishing()) {
			return;
		}
		result.player.toggleControls();
		// Stop must come before start, because startPlayback returns without action while the
		// player is still playing.
		result.player.stopPlayback();
		result.player.startPlayback();
	}
}
