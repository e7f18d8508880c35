/*
 * Starts SoundManager's music player when an asynchronous prepare finishes, which is how playMusic
 * begins a new track after switching.
 */
package com.altebex.skateboarding.util;

import android.media.MediaPlayer;

class MusicPreparedListener implements MediaPlayer.OnPreparedListener {

    final SoundManager soundManager;

    MusicPreparedListener(SoundManager soundManager) { this.soundManager = soundManager; }

    @Override
    public void onPrepared(MediaPlayer mp) {
        soundManager.musicPlayer.start();
    }
}
