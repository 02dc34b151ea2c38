/*
 * Reacts to LibVLC player events. Playing dismisses the progress dialog that startPlayback showed,
 * EndReached stops playback, and EncounteredError dismisses the dialog and closes the activity.
 * Other event types are ignored.
 */
package com.jaltato.thinkwarecloud.cn.player.vlc;

import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

import org.videolan.libvlc.MediaPlayer;

class PlayerEventListener implements MediaPlayer.EventListener {
	final LiveViewVLCPlayer player;
	PlayerEventListener(LiveViewVLCPlayer player) {
		this.player = player;
	}

	@Override
	public void onEvent(MediaPlayer.Event event) {
		switch (event.type) {
		case MediaPlayer.Event.Playing:
			ProgressDialogUtility.dismissProgressDialog();
			break;
		case MediaPlayer.Event.EndReached:
			player.stopPlayback();
			break;
		case MediaPlayer.Event.EncounteredError:
			ProgressDialogUtility.dismissProgressDialog();
			player.finish();
			break;
		}
	}
}
