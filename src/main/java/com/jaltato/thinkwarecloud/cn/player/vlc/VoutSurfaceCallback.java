/*
 * Applies display settings once libvlc's video output surfaces exist, and detaches itself when
 * those surfaces are destroyed.
 */
package com.jaltato.thinkwarecloud.cn.player.vlc;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.MediaPlayer;

class VoutSurfaceCallback implements IVLCVout.Callback {

	final VlcPlayer player;

	VoutSurfaceCallback(VlcPlayer player) {
		this.player = player;
	}

	@Override
	public void onSurfacesCreated(IVLCVout vout) {

		// A null aspect ratio leaves the source ratio in effect, and best-fit scaling keeps the
		// whole frame inside the surface.
		player.mediaPlayer.setAspectRatio(null);
		player.mediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_BEST_FIT);
		player.mediaPlayer.setVideoTrackEnabled(true);
	}

	@Override
	public void onSurfacesDestroyed(IVLCVout vout) {
		vout.removeCallback(this);
	}
}
