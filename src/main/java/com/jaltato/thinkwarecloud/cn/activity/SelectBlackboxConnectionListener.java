/*
 * Reconnects to the dashcam at the activity's pending IP address whenever the connection state
 * becomes NotConnected. It then removes the activity's ambaListener from the connection. General
 * notifications are ignored.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaConnectionListener;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;

class SelectBlackboxConnectionListener implements AmbaConnectionListener {
	final SelectBlackboxActivity activity;

	SelectBlackboxConnectionListener(SelectBlackboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAmbaStateChanged() {
		if (activity.ambaConnection.getConnectionState().equals(Enums.AmbaConnectionState.NotConnected)) {
			// 다시접속..
			activity.ambaConnection.setNotConnectState();
			// The connection is reset to the not-connected state first, then connect is called
			// with the stored address.
			activity.ambaConnection.connect(activity, activity.pendingIpAddress);

			// Removal happens after connect is started, so this applies on every NotConnected
			// change.
			activity.ambaConnection.removeListener(activity.ambaListener);
		}
	}

	@Override
	public void onGeneralNotification(Enums.AmbaNotification notification) {

	}
}
