/*
 * Deferred call to the player's updateVideoLayout, reached through the listener's player field.
 */
package com.jaltato.thinkwarecloud.cn.player.vlc;

class LayoutUpdateRunnable implements Runnable {
	final SurfaceLayoutChangeListener listener;
	LayoutUpdateRunnable(SurfaceLayoutChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.player.updateVideoLayout();
	}
}
