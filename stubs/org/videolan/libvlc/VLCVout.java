/*
 * Stand-in for libVLC's video output behind IVLCVout: draws nothing; keeps the attach state, calls the
 * surface callbacks on attach/detach and tells the layout listener the video size once playback knows it.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class VLCVout implements IVLCVout {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Callback> callbacks = new ArrayList<>();
	private OnNewVideoLayoutListener layoutListener;
	private boolean attached;

	VLCVout() {
	}

	/**
	 * This view and the window size below are ignored here, while libVLC's output renders into
	 * that view.
	 */
	@Override
	public void setVideoView(SurfaceView videoView) {
	}

	@Override
	public void attachViews(OnNewVideoLayoutListener listener) {
		layoutListener = listener;
		attached = true;
		for (Callback callback : new ArrayList<>(callbacks)) {
			callback.onSurfacesCreated(this);
		}
	}

	@Override
	public void detachViews() {
		if (!attached) {
			return;
		}
		attached = false;
		layoutListener = null;
		for (Callback callback : new ArrayList<>(callbacks)) {
			callback.onSurfacesDestroyed(this);
		}
	}

	@Override
	public boolean areViewsAttached() {
		return attached;
	}

	@Override
	public void setWindowSize(int width, int height) {
	}

	@Override
	public void addCallback(Callback callback) {
		callbacks.add(callback);
	}

	@Override
	public void removeCallback(Callback callback) {
		callbacks.remove(callback);
	}

	void videoSize(int width, int height) {
		if (width * height == 0) {
			return;
		}
		handler.post(() -> {
			if (layoutListener != null) {
				layoutListener.onNewVideoLayout(this, width, height, width, height, 1, 1);
			}
		});
	}
}
