package com.altebex.skateboarding.util;

/**
 * Loads one raw sound into SoundManager's SoundPool and adds it to the loaded sounds; the pool's
 * load listener (SoundLoadListener) marks it loaded and plays it if asked to.
 */
class SoundLoadTask implements Runnable {
    final SoundManager manager;
    final int resourceId;
    final boolean looping;
    final boolean playOnLoad;
    final float volume;

    SoundLoadTask(SoundManager manager, int resourceId, boolean looping, boolean playOnLoad, float volume) {
        this.manager = manager;
        this.resourceId = resourceId;
        this.looping = looping;
        this.playOnLoad = playOnLoad;
        this.volume = volume;
    }

    @Override
    public void run() {
        if (manager.soundPool == null) {
            return;
        }
        CachedSound sound = new CachedSound();
        sound.resourceId = resourceId;
        sound.looping = looping;
        sound.playOnLoad = playOnLoad;
        sound.volume = volume;
        sound.soundId = manager.soundPool.load(manager.context, resourceId, 1);
        manager.loadedSounds.add(sound);
    }
}
