package com.altebex.skateboarding.util;

/**
 * A sound effect loaded into SoundManager's SoundPool: its raw resource, the pool's sound id, the
 * stream it last played on, and how it is to be played once loaded.
 */
class CachedSound {
    int resourceId;
    int soundId;
    int streamId;
    boolean loaded;
    boolean looping;
    boolean playOnLoad;
    float volume;
}
