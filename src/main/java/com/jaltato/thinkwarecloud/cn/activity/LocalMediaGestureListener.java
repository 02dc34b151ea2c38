/*
 * Relays each single tap reported by a DrawSurfaceView to the onSingleTap method of the
 * LocalMediaActivity it was built with.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.common.widget.DrawSurfaceView;

class LocalMediaGestureListener implements DrawSurfaceView.IGestureListener {
    final LocalMediaActivity activity;

    LocalMediaGestureListener(LocalMediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSingleTap() {
        activity.onSingleTap();
    }
}
