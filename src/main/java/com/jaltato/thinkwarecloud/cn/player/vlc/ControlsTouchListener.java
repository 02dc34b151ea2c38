/*
 * Touch handler for VlcPlayer that flips its controls on each touch-down. It cancels any pending
 * message 1 and, when the controls end up visible, schedules message 1 to fire in 5000 ms.
 */
package com.jaltato.thinkwarecloud.cn.player.vlc;

import android.view.MotionEvent;
import android.view.View;

class ControlsTouchListener implements View.OnTouchListener {
	final VlcPlayer player;
	ControlsTouchListener(VlcPlayer player) {
		this.player = player;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Moves and ups are consumed without effect, so each gesture flips the controls only once.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return true;
		}
		player.controlsVisible = !player.controlsVisible;
		player.setToggleControls();
		if (player.mHandler.hasMessages(1)) {
			player.mHandler.removeMessages(1);
		}
		if (player.controlsVisible) {
			player.mHandler.sendEmptyMessageDelayed(1, 5000);
		}
		return true;
	}
}
