/*
 * Reattaches MainActivity's click listener to the empty background once an animation ends,
 * restoring the taps that HideViewAnimationListener removes while a view animates.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.view.animation.Animation;

class MainAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    MainAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.emptyBackgroundLayout.setOnClickListener(activity.clickListener);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
