/*
 * Runs when the device status request returns. It caches the device status and derives the live
 * view host. It reads the selected video's URL, name, index and remote flag from the launching
 * intent, fills the item list from the parcel, and finally loads the file by name.
 */
package com.jaltato.thinkwarecloud.cn.player.vlc;

import android.content.Intent;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.util.ParcelableObject;

import java.util.ArrayList;

class VlcStatusResultListener implements AmbaResultListener {

	final VlcPlayer player;

	VlcStatusResultListener(VlcPlayer player) {
		this.player = player;
	}

	@Override
	public void onResult(boolean httpResult) {
		player.deviceStatus = player.connection.getCachedDeviceStatus();
		player.liveViewHost = player.deviceStatus.liveViewUrl;
		int tempIndex = player.liveViewHost.lastIndexOf("/");
		player.liveViewHost = player.liveViewHost.substring(0, tempIndex);
		player.liveViewHost = player.liveViewHost.replace("rtsp://", "");
		// Both lists are replaced on every result, so items hold only the current intent's parcel
		// contents.
		player.files = new ArrayList<>();
		player.items = new ArrayList<>();

		Intent intent = player.getIntent();

		if (intent != null) {
			player.initialIndex = intent.getIntExtra("VideoIndex", -1);
			player.currentIndex = player.initialIndex;
			String videoUrl = intent.getStringExtra("videoPath");
			String videoName = intent.getStringExtra("videoName");
			boolean remoteMode = intent.getBooleanExtra("remoteParamCheck", false);
			player.videoUrl = videoUrl;
			player.videoName = videoName;
			player.remoteMode = remoteMode;

			// Example: REC_clip01.mp4 gives start 4 and ends at the last dot, so the label is
			// clip01. With no underscore the start is 0, and the name must contain a dot at or
			// after the start or substring throws.
			int startIndex = player.videoName.indexOf("_") + 1;
			int endIndex = player.videoName.lastIndexOf(".");

			String imageAlias = player.videoName.substring(startIndex, endIndex);

			player.videoNameText.setText(imageAlias);

			ParcelableObject items_parcel = intent.getParcelableExtra("parcel");

			if (items_parcel != null) {
				@SuppressWarnings("rawtypes")
				ArrayList infos = (ArrayList) items_parcel.getObject();
				player.items.addAll(infos);
			}

			player.updateNavigationButtons();
		}
		// Runs even without an intent, in which case it uses whatever videoName already holds.
		player.loadVideoFile(player.videoName);
	}
}
