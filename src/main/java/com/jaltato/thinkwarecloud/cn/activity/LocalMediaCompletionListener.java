/*
 * Closes the owning LocalMediaActivity when playback reaches its end, so the screen lasts only one
 * playthrough.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.media.MediaPlayer;

class LocalMediaCompletionListener implements MediaPlayer.OnCompletionListener {

    private final LocalMediaActivity activity;

    LocalMediaCompletionListener(LocalMediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.finish();
    }
}
