/*
 * Seek-complete listener that SoundManager attaches to the music player; its callback takes no
 * action.
 */
package com.altebex.skateboarding.util;

import android.media.MediaPlayer;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

    final SoundManager soundManager;

    SeekCompleteListener(SoundManager soundManager) { this.soundManager = soundManager; }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }
}
