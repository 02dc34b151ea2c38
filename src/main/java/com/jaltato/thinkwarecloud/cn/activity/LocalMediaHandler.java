/*
 * Message handler that drives LocalMediaActivity's playback UI through the activity's fields.
 * Message 1 refreshes the progress bar, the time label and the activity result, and message 2
 * hides the controls.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class LocalMediaHandler extends Handler {
    final LocalMediaActivity mediaActivity;

    LocalMediaHandler(LocalMediaActivity activity) {
        this.mediaActivity = activity;
    }

    public void handleMessage(Message message) {
        switch(message.what) {
            // Progress tick. It is rescheduled only while the player exists and is playing, so the
            // loop stops on its own once playback ends or an IllegalStateException is caught.
            case 1:
               try {
                   if (this.mediaActivity.mediaPlayer != null && this.mediaActivity.mediaPlayer.isPlaying()) {
                       int pos = this.mediaActivity.mediaPlayer.getCurrentPosition();
                       this.mediaActivity.seekBarProgress.setProgress(pos);
                       this.mediaActivity.textCurrentTime.setText(this.mediaActivity.formatTime(pos));
                       // Stores the latest position as extra_start_pos in the activity's own
                       // intent and sets that intent as the result, so the starter of the activity
                       // receives the last position.
                       Intent intent = this.mediaActivity.getIntent();
                       intent.putExtra("extra_start_pos", pos);
                       this.mediaActivity.setResult(Activity.RESULT_OK, intent);
                       this.mediaActivity.scheduleProgressUpdate();
                   }
               } catch (IllegalStateException e) {
               }
                return;
            case 2:
                // Acts only while controls are flagged visible, and the flag is cleared before
                // showControls runs.
                if (this.mediaActivity.controlsVisible) {
                    this.mediaActivity.controlsVisible = false;
                    this.mediaActivity.showControls();
                }

                return;
        }
    }
}
