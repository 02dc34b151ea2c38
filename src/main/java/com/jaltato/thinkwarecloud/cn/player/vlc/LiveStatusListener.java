/*
 * Receives each live status reply requested by LiveStatusPollTask. It stores the reply as the
 * player's liveView, shows the audio button selected to match the mic state, and refreshes the
 * info readouts.
 */
package com.jaltato.thinkwarecloud.cn.player.vlc;

import android.view.View;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaRemoteStatus;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaLiveStatusListener;

class LiveStatusListener implements AmbaLiveStatusListener {
	final LiveStatusPollTask poller;
	LiveStatusListener(LiveStatusPollTask poller) {
		this.poller = poller;
	}

	@Override
	public void onLiveStatus(AmbaRemoteStatus.LiveView live) {
		// Stored first because the next lines, and later toggleAudio, read micEnabled from the
		// player's field.
		poller.player.liveView = live;
		poller.player.audioButton.setVisibility(View.VISIBLE);
		poller.player.audioButton.setSelected(poller.player.liveView.micEnabled);
		poller.player.updateLiveInfo(live);
	}
}
