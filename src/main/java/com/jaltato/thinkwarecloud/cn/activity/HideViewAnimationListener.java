/*
 * Hides a view at the end of its animation and removes the click handler from MainActivity's empty
 * background while the animation plays. When the animation ends, the view and background become
 * GONE and the FAST_CONNECTION popup is marked disabled in RuntimeEnv.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.view.View;
import android.view.animation.Animation;

import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;

class HideViewAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;
    final View view;

    HideViewAnimationListener(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Removing the handler at the start keeps taps on the background from acting while the
        // view is leaving.
        activity.emptyBackgroundLayout.setOnClickListener(null);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.clearAnimation();
        view.setVisibility(View.GONE);
        view.invalidate();
        activity.emptyBackgroundLayout.setVisibility(View.GONE);
        activity.runtimeEnv.setPopupDisable(RuntimeEnv.DisabledPopup.FAST_CONNECTION, true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
