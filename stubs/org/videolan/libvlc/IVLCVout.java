/* Stand-in for libVLC's IVLCVout: the video output a player draws into. */
package org.videolan.libvlc;

import android.view.SurfaceView;

public interface IVLCVout {
	interface Callback {
		void onSurfacesCreated(IVLCVout vlcVout);

		void onSurfacesDestroyed(IVLCVout vlcVout);
	}

	interface OnNewVideoLayoutListener {
		void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight,
				int sarNum, int sarDen);
	}

	void setVideoView(SurfaceView videoView);

	void attachViews(OnNewVideoLayoutListener listener);

	void detachViews();

	boolean areViewsAttached();

	void setWindowSize(int width, int height);

	void addCallback(Callback callback);

	void removeCallback(Callback callback);
}
