/*
 * Maps one-finger gestures on a VideoTextureView to its zoom and pan state and applies the
 * transform again after each change.
 */
package com.jaltato.thinkwarecloud.cn.common.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class VideoTextureGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final VideoTextureView videoTextureView;
	
	VideoTextureGestureListener(VideoTextureView v) {videoTextureView = v;}
	
	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		// Offsets are not reset here; applyTransform clamps them, and at zoom 1 that returns the
		// picture to its fitted place.
		videoTextureView.zoomScale = 1.0f;
        videoTextureView.applyTransform();
        return true;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		// The int offsets drop the fractional part of each event's distance.
		videoTextureView.offsetX -= distanceX;
        videoTextureView.offsetY -= distanceY;
        videoTextureView.applyTransform();
        return true;
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		if (videoTextureView.tapListener != null)
			return videoTextureView.tapListener.onSingleTapConfirmed(e);
		
		return false;
	}
}
