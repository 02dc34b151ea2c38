/*
 * Starts playback when no media player exists yet and the activity is still open. If no video URL
 * is stored, it shows a progress dialog and asks the handler to retry through message 2 after two
 * seconds.
 */
package com.jaltato.thinkwarecloud.cn.player.vlc;

import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

class DelayedLoadRunnable implements Runnable {

	final VlcPlayer player;

	DelayedLoadRunnable(VlcPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		if (player.mediaPlayer == null && !player.isFinishing()) {
			if (TextUtils.isEmpty(player.videoUrl)) {
				ProgressDialogUtility.showProgressDialog(player, player);
				player.mHandler.sendEmptyMessageDelayed(2, 2000L);
			} else {
				player.loadMedia(player.videoUrl);
				player.play();
			}
		}
	}
}
