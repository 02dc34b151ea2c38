/*
 * Drives LocalMediaActivity playback from a SeekBar and holds back the activity's handler message
 * 2 until five seconds after the user lets go of the bar.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.widget.SeekBar;

class LocalMediaSeekListener implements SeekBar.OnSeekBarChangeListener {
    final LocalMediaActivity activity;

    LocalMediaSeekListener(LocalMediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes made in code are ignored. Each user drag seeks the player and cancels
        // any pending message 2.
        if(fromUser) {
            if(activity.mHandler.hasMessages(2)) {
                activity.mHandler.removeMessages(2);
            }
            activity.mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.mHandler.sendEmptyMessageDelayed(2, 5000L);
    }
}
