package com.jaltato.thinkwarecloud.cn.player.vlc;

import android.view.View;

/**
 * When the surface frame changes size, the video layout is updated from a posted task.
 */
class SurfaceLayoutChangeListener implements View.OnLayoutChangeListener {
	final LiveViewVLCPlayer player;

	SurfaceLayoutChangeListener(LiveViewVLCPlayer player) {
		this.player = player;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Layouts with unchanged bounds are skipped, so a relayout without a size or position
		// change posts nothing.
		if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
			// Posting defers the update until the current layout pass has finished.
			player.mHandler.post(new LayoutUpdateRunnable(this));
		}
	}
}
