/*
 * Starts playback as soon as the player is ready: it marks the play button selected, sets full
 * volume on both channels, starts the player and sends message 1 to the activity's handler. The
 * total-time label and the seek bar range come from the duration in milliseconds. An unknown
 * duration (-1) shows zeros and leaves the seek bar range unchanged.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.media.MediaPlayer;
import android.util.Log;

class LocalMediaPreparedListener implements MediaPlayer.OnPreparedListener {

    private final LocalMediaActivity activity;

    LocalMediaPreparedListener(LocalMediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(LocalMediaActivity.TAG, "mMediaPlayer onPrepared");

        activity.btnPlayStart.setSelected(true);
        activity.mediaPlayer.setVolume(1.0f, 1.0f);
        activity.mediaPlayer.start();

        activity.mHandler.sendEmptyMessage(1);

        int totalDuration = activity.mediaPlayer.getDuration();

        if (totalDuration == -1) {
            activity.textTotalTime.setText("00:00:00");
        } else {
            activity.seekBarProgress.setMax(totalDuration);
            activity.textTotalTime.setText(activity.formatTime(totalDuration));
        }
    }
}
