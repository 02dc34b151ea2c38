/*
 * A Scroller that ignores any requested duration and runs each scroll for its own duration, in
 * milliseconds: 900 unless changed through setDuration.
 */
package com.jaltato.thinkwarecloud.cn.common;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller {    
    private int duration = 900;
    
    
    public FixedSpeedScroller(Context context) {
        super(context);
    }
    
    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }
        
    public void setDuration(int duration) {
        // Applies only to scrolls started after this call.
        this.duration = duration;
    }
    
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
    
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int time) {
        // The time argument is discarded, so a 250 ms request still takes 900 ms by default.
        super.startScroll(startX, startY, dx, dy, duration);
    }

}
