/*
 * Applies pinch gestures to a VideoTextureView's zoomScale.
 */
package com.jaltato.thinkwarecloud.cn.common.widget;

import android.view.ScaleGestureDetector;

class VideoTextureScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
	final VideoTextureView videoTextureView;
	
	VideoTextureScaleListener(VideoTextureView v) {videoTextureView = v;}
	
	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		float factor = detector.getScaleFactor();
        // Zoom stays between 1 and 2; for example 1.5 pinched by 1.6 gives 2.4, which is stored as
        // 2.
        videoTextureView.zoomScale = Math.max(1, Math.min(2, videoTextureView.zoomScale * factor));
        videoTextureView.applyTransform();
        return true;
	}
}
