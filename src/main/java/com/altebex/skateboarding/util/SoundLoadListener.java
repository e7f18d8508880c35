/*
 * Marks a SoundPool sample as loaded when the pool reports it. If playback was requested, it plays
 * the sample at its stored volume, looping forever (loop count -1) when flagged and once
 * otherwise. It keeps the returned stream id so stopCachedSound can stop that playback.
 */
package com.altebex.skateboarding.util;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

   final SoundManager soundManager;

    SoundLoadListener(SoundManager soundManager) {
        this.soundManager = soundManager;
    }

    @Override
    public void onLoadComplete(SoundPool sp, int sampleId, int status) {
        CachedSound cachedSound = SoundManager.lookupBySoundId(soundManager, sampleId);
        if (cachedSound != null) {
            cachedSound.loaded = true;

            if(cachedSound.playOnLoad) {
                int loops = 0;
                if (cachedSound.looping) {
                    loops = -1;
                }
                cachedSound.streamId = soundManager.soundPool.play(sampleId, cachedSound.volume, cachedSound.volume, 1, loops, 1.0F);
            }
        }
    }
}
