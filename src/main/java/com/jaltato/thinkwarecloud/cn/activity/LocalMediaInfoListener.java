package com.jaltato.thinkwarecloud.cn.activity;

import android.media.MediaPlayer;

/**
 * Info events of local playback are not acted on; returning false leaves them unhandled.
 */
class LocalMediaInfoListener implements MediaPlayer.OnInfoListener {
    final LocalMediaActivity activity;

    LocalMediaInfoListener(LocalMediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }
}
