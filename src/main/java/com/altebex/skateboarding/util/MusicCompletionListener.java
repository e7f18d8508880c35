/*
 * Completion listener that SoundManager attaches to the music player; its callback takes no action
 * when a track ends.
 */
package com.altebex.skateboarding.util;

import android.media.MediaPlayer;

class MusicCompletionListener implements MediaPlayer.OnCompletionListener {

    final SoundManager soundManager;

    MusicCompletionListener(SoundManager soundManager) { this.soundManager = soundManager; }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }
}
