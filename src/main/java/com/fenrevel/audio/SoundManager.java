/*
 * Declares the game's audio controls. Callers can initialise, choose a load mode, play music and
 * sounds with or without a volume, preload, pause, resume, stop, release, and toggle music and
 * sounds separately.
 */
package com.fenrevel.audio;

/**
 * Manages sounds.
 */
public interface SoundManager {

    void init();

    void setLoadMode(AudioLoadMode mode);
    
    void playMusic(String path);

    void playSoundWithVolume(String path, float volume);

    void preloadSounds(String... paths);
    
    void pauseAudio();
    
    void playSound(String path);
    
    void resumeAudio();
    
    void stopSound(String path);
    
    void releaseAudio();
    
    void disableMusic();

    void enableMusic();
    
    void disableSounds();
    
    void enableSounds();
}
