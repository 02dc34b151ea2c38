/*
 * Turns gestures on a DrawSurfaceView into changes of that view's zoom and offset fields, and
 * passes confirmed single taps to its optional gestureListener.
 */
package com.jaltato.thinkwarecloud.cn.common.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DrawSurfaceGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final DrawSurfaceView drawSurfaceView;
	
	DrawSurfaceGestureListener(DrawSurfaceView dr) {drawSurfaceView = dr;}


	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		drawSurfaceView.zoomFactor = 1;
		drawSurfaceView.zoomLevel = 1;
		return false;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		// Scroll distances are the previous position minus the current one, so subtracting them
		// moves the offset with the finger.
		drawSurfaceView.offsetX -= distanceX;
	    drawSurfaceView.offsetY -= distanceY;
	    
	    return true;
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		if (drawSurfaceView.gestureListener != null)
			drawSurfaceView.gestureListener.onSingleTap();
		
		return false;
	}


}
