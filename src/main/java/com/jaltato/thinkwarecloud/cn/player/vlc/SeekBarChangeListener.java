/*
 * Turns seek bar drags into playback seeks. Touching the bar pauses playback, and dragging records
 * the target. Releasing the bar seeks, resumes playback and re-arms the timer that hides the
 * controls.
 */
package com.jaltato.thinkwarecloud.cn.player.vlc;

import android.widget.SeekBar;

import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

	final VlcPlayer player;

	SeekBarChangeListener(VlcPlayer player) {
		this.player = player;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {

			// Cancels the pending hide (message 1) so the controls stay visible while the user
			// drags.
			if (player.mHandler.hasMessages(1))
				player.mHandler.removeMessages(1);

			player.pendingSeek = progress;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (player.mediaPlayer.isPlaying())
			player.mediaPlayer.pause();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		ProgressDialogUtility.showProgressDialog(player, player);
		// The raw progress value goes to setTime as milliseconds, so the bar's range must be in
		// milliseconds of the media.
		player.mediaPlayer.setTime(player.pendingSeek);

		player.mediaPlayer.play();

		player.startButton.setSelected(true);
		// Hides the controls again five seconds after the drag ends.
		player.mHandler.sendEmptyMessageDelayed(1, 5000L);
	}
}
