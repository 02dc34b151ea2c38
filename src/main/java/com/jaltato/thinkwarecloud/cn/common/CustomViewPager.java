/*
 * A ViewPager whose swipe paging stays off until setSwipeEnabled(true). While off, it neither
 * intercepts nor consumes touches, so child views still receive them and page changes have to come
 * from code.
 */
package com.jaltato.thinkwarecloud.cn.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    
    private boolean swipeEnabled;
    
    public CustomViewPager(Context context, AttributeSet attrs) {
        
        super(context, attrs);
        // Swiping is disabled by default.
        swipeEnabled = false;
    }
    
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        
        try {
            if(swipeEnabled) {
               // When enabled, only the pager's own swipe drags are intercepted from the children.
               return super.onInterceptTouchEvent(event);
            } else {
               // Not intercepting lets the children handle every touch while swiping is off.
               return false;
            }
        } catch(Exception e) {
            // Any exception from the base handling is swallowed, and the event counts as not
            // intercepted.
            return false;
        }
    }
    
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        
        try {
            if(swipeEnabled) {
                return super.onTouchEvent(event);
            } else {
                // Returning false leaves the event unconsumed, so it passes back up to the parent.
                return false;
            }
        } catch(Exception e) {
            return false;
        }
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }
}
