/*
 * Timer task that startPolling runs every second. Each run asks the shared connection for live
 * status, passing a fresh LiveStatusListener that applies the reply to the player.
 */
package com.jaltato.thinkwarecloud.cn.player.vlc;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaLiveStatusListener;

import java.util.TimerTask;

class LiveStatusPollTask extends TimerTask {
	final LiveViewVLCPlayer player;

	LiveStatusPollTask(LiveViewVLCPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		AmbaConnection conn = AmbaConnection.getInstance();
		AmbaLiveStatusListener listener = new LiveStatusListener(this);
		conn.getLiveStatus(listener);
	}
}
