/*
 * Fits content of a given height-to-width ratio into a TextureView and lets the user pinch-zoom,
 * pan, and double-tap back to the fit. onSizeChanged and setScreenRatio recompute the fit mode.
 * Every size, zoom or scroll change ends in applyTransform, which clamps the offsets and sets the
 * view's matrix. The gesture and scale listeners write zoomScale and the offsets directly and then
 * call applyTransform.
 */
package com.jaltato.thinkwarecloud.cn.common.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;

public class VideoTextureView extends TextureView
{
	private enum FitMode
	{
		FIT_WIDTH, FIT_HEIGHT
	}
	
	/**
	 * Content height divided by width; the default 0.75 fits 4:3 content.
	 */
	private float screenRatio;
	float zoomScale;
	private Point touchPoint;
	int offsetX;
	int offsetY;
	private int viewWidth;
	private int viewHeight;
	private FitMode fitMode;
	private float fitScale;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	GestureDetector.SimpleOnGestureListener tapListener;
	private ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener;
	private GestureDetector.SimpleOnGestureListener gestureListener;
	
	
	public VideoTextureView(Context context, AttributeSet attrs)
	{
	    super(context, attrs);
	    
	    this.screenRatio = 0.75f;
	    this.zoomScale = 1.0f;
	    this.touchPoint = new Point(0, 0);
	    this.offsetX = 0;
	    this.offsetY = 0;
	    this.viewWidth = 0;
	    this.viewHeight = 0;
	    this.fitMode = FitMode.FIT_WIDTH;
	    this.fitScale = 1.0f;
	    this.tapListener = null;
	    this.scaleListener = new VideoTextureScaleListener(this);
	    this.gestureListener = new VideoTextureGestureListener(this);
	    
	    scaleDetector = new ScaleGestureDetector(context, scaleListener);
        gestureDetector = new GestureDetector(context, gestureListener);
	}
	
	private void computeFitMode()
    {
        // A view taller than the content keeps the full width and squeezes the height: a 1080 x
        // 1920 view gives fitScale 1080 * 0.75 / 1920 = 0.421875, an 810 px tall picture. A 1920 x
        // 1080 view keeps the full height instead, with fitScale 0.75 and a 1440 px wide picture.
        if ((float)viewHeight / viewWidth > screenRatio)
        {
            fitMode = FitMode.FIT_WIDTH;
            fitScale = viewWidth * screenRatio / viewHeight;
        }
        else
        {
            fitMode = FitMode.FIT_HEIGHT;
            fitScale = viewHeight / screenRatio / viewWidth;
        }
    }
	
	// applies zoom and keeps the scrolled content inside the view bounds
	final void applyTransform()
    {
        float scaleX, scaleY;
        
        
        if (fitMode == FitMode.FIT_WIDTH)
        {
            scaleX = zoomScale;
            scaleY = zoomScale * fitScale;
        }
        else if (fitMode == FitMode.FIT_HEIGHT)
        {
            scaleX = zoomScale * fitScale;
            scaleY = zoomScale;
        }
        else
        {
            return;
        }
        
        int viewCenterX = viewWidth / 2;
        int viewCenterY = viewHeight / 2;
        int realWidth = (int)(viewWidth * scaleX);
        int realHeight = (int)(viewHeight * scaleY);
        
        // Scaling is about the view center, so leftY and rightY are how far the scaled content
        // reaches above and below that center.
        float el = (float)viewCenterY / viewHeight;
        int leftY = (int)(realHeight * el);
        int rightY = realHeight - leftY;
        
        // Content shorter than the view is centered, and any vertical scroll is discarded.
        if (realHeight < viewHeight)
            offsetY = rightY - leftY;
        else
        {
            int vmax = (int)(viewHeight * el);
            int omax = viewHeight - vmax;
            
            // Otherwise the offset is clamped so the content's top edge never moves below the
            // view's top and its bottom edge never moves above the view's bottom.
            if (vmax > leftY - offsetY)
                offsetY = leftY - vmax;
            else if (omax > offsetY + rightY)
                offsetY = omax - rightY;
        }
        
        el = (float)viewCenterX / viewWidth;
        int leftX = (int)(realWidth * el);
        int rightX = realWidth - leftX;
        
        // Example: a 1080 px wide view at zoom 2 gives realWidth 2160, leftX and rightX 1080, and
        // vmax and omax 540, so offsetX stays within -540 to 540; at zoom 1 the range shrinks to
        // 0.
        if (realWidth < viewWidth)
            offsetX = rightX - leftX;
        else
        {
            int vmax = (int)(viewWidth * el);
            int omax = viewWidth - vmax;
            
            if (vmax > leftX - offsetX)
                offsetX = leftX - vmax;
            else if (omax > offsetX + rightX)
                offsetX = omax - rightX;
        }
        
        Matrix matrix = new Matrix();
        // The scale about the center comes first and the translation second, so the offsets are in
        // view pixels.
        matrix.setScale(scaleX, scaleY, viewCenterX, viewCenterY);
        matrix.postTranslate(offsetX, offsetY);
        
        this.setTransform(matrix);
    }
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
        viewWidth = w;
        viewHeight = h;
        
        computeFitMode();
        applyTransform();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// One finger drives tap, double tap and scroll, and two fingers drive the pinch; events
		// with more pointers reach neither detector.
		if (event.getPointerCount() == 1)
            gestureDetector.onTouchEvent(event);
        else if (event.getPointerCount() == 2)
            scaleDetector.onTouchEvent(event);
        
        boolean actionDown = event.getAction() == MotionEvent.ACTION_DOWN;
        if (actionDown)
        {
            touchPoint.x = (int)event.getX();
            touchPoint.y = (int)event.getY();
        }
        
        // Returning true only for ACTION_DOWN is enough for the view to keep receiving the rest of
        // the gesture.
        return actionDown;
	}
	
	public void setScreenRatio(float ratio)
	{
		screenRatio = ratio;
		
		computeFitMode();
		applyTransform();
	}
	
	public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {tapListener = listener;}
	
}
