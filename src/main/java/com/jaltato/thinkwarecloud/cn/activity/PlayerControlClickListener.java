/*
 * Routes taps on the media player's back, previous, play/pause and next buttons to the owning
 * LocalMediaActivity, and reads and changes its sourceType, mHandler and currentIndex directly.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.view.View;

import com.jaltato.thinkwarecloud.cn.R;

class PlayerControlClickListener implements View.OnClickListener {
    final LocalMediaActivity activity;

    PlayerControlClickListener(LocalMediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                activity.onBackPressed();
                break;
            // For a Remote source, previous and next close the player. Otherwise any pending
            // what=2 message is dropped before the index moves and playCurrentItem runs.
            case R.id.btn_player_before:
                if (activity.sourceType.equals(LocalMediaActivity.SourceType.Remote)) {
                    activity.finish();
                    break;
                }
                if (activity.mHandler.hasMessages(2))
                    activity.mHandler.removeMessages(2);
                // currentIndex is shared state held by the activity, and playCurrentItem reads it
                // after this step.
                activity.currentIndex--;
                activity.playCurrentItem();
                break;
            case R.id.btn_player_start:
                // Play/pause also clears a pending what=2 message before toggling.
                if (activity.mHandler.hasMessages(2))
                    activity.mHandler.removeMessages(2);
                activity.togglePlayPause();
                break;
            case R.id.btn_player_forwad:
                if (activity.sourceType.equals(LocalMediaActivity.SourceType.Remote)) {
                    activity.finish();
                    break;
                }
                if (activity.mHandler.hasMessages(2))
                    activity.mHandler.removeMessages(2);
                activity.currentIndex++;
                activity.playCurrentItem();
                break;
            default:
                break;
        }
    }
}
