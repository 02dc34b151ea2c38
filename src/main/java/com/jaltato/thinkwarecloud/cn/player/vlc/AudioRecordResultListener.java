/*
 * Handles the reply to the audio-recording change sent from LiveViewVLCPlayer.toggleAudio. It
 * stores the requested state in the connection's settings and updates the audio button, but only
 * on success; a failure leaves both unchanged.
 */
package com.jaltato.thinkwarecloud.cn.player.vlc;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class AudioRecordResultListener implements AmbaResultListener {
	final LiveViewVLCPlayer player;
	final boolean enabled;
	final AmbaConnection connection;

	AudioRecordResultListener(
		LiveViewVLCPlayer player,
		boolean enabled,
		AmbaConnection connection)
	{
		this.player = player;
		this.enabled = enabled;
		this.connection = connection;
	}

	@Override
	public void onResult(boolean isSuccess) {
		// Records the requested state and selects the button only when isSuccess is true.
		if (!isSuccess) {
			return;
		}
		// The setting is stored as an int flag, 1 for on and 0 for off, so the button is selected
		// exactly when 1 was stored.
		int recEnabled = enabled ? 1 : 0;
		connection.getSetting().set_audio_record(recEnabled);
		player.audioButton.setSelected(recEnabled == 1);
	}
}
