/*
 * Plays music and effects as jME AudioNode children of this node, so the node must be attached to
 * a scene for them to play. Music is a single looping streamed node that is swapped when a
 * different file is asked for. Effects are buffered nodes cached by name, loaded on first use or
 * by preloadSounds. Two flags gate playback: disabling pauses what is playing, and enabling only
 * allows later play calls. pauseAudio records whether music was playing, so resumeAudio restarts
 * it only in that case.
 */
package com.fenrevel.audio;

import com.jme3.asset.AssetManager;
import com.jme3.audio.AudioData;
import com.jme3.audio.AudioNode;
import com.jme3.audio.AudioSource;
import com.jme3.scene.Node;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Plays the game's sounds through jME audio where no platform sound manager is given. Each method
 * does what the Android SoundManager does for it.
 * Sounds are loaded from Sounds/ on the asset path under the names the game uses.
 */
public class DesktopAudioManager extends Node implements SoundManager {

    static final Logger log = Logger.getLogger("SkateAudio");

    private static final String SOUND_FOLDER = "Sounds/";

    private AssetManager assetManager;
    /**
     * Sound name to its buffered AudioNode, filled only by loadEffect; raw types, so values are
     * cast on read.
     */
    private Map sounds = new HashMap();
    private AudioNode musicNode;
    private String currentMusic;
    /**
     * Written by pauseAudio and read by resumeAudio, so music that was already paused or stopped
     * stays silent on resume.
     */
    private boolean musicWasPlaying;
    private boolean musicEnabled = true;
    private boolean soundEnabled = true;
    /**
     * With LOAD_DISK an uncached name is loaded on its first play; with SILENT, playEffect logs
     * the name and skips it.
     */
    private AudioLoadMode loadMode = AudioLoadMode.LOAD_DISK;

    public DesktopAudioManager(AssetManager assetManager) {
        super("DesktopAudioManager");
        this.assetManager = assetManager;
    }

    /** Starts the looping music. */
    @Override
    public void playMusic(String sound) {
        playMusic(sound, 0.7f);
    }

    /** Nothing to stop: there is no background player here. */
    @Override
    public void init() {
    }

    /** Pauses the music and every sound. */
    @Override
    public void pauseAudio() {
        // Cleared first so a pause with no music node makes the next resume do nothing.
        musicWasPlaying = false;
        if (musicNode != null) {
            musicWasPlaying = musicNode.getStatus() == AudioSource.Status.Playing;
            musicNode.pause();
        }
        pauseSounds();
    }

    /** Resumes the music paused by pauseAudio(). */
    @Override
    public void resumeAudio() {
        if (musicNode != null && musicWasPlaying) {
            musicNode.play();
        }
    }

    /** Plays a sound once at full volume. */
    @Override
    public void playSound(String filename) {
        playEffect(filename, 1.0f);
    }

    @Override
    public void playSoundWithVolume(String filename, float volume) {
        playEffect(filename, volume);
    }

    @Override
    public void stopSound(String filename) {
        AudioNode node = (AudioNode) sounds.get(filename);
        if (node != null) {
            node.stop();
        }
    }

    @Override
    public void preloadSounds(String... soundIds) {
        // While sounds are disabled nothing is preloaded, and names already cached are not loaded
        // again.
        if (soundEnabled) {
            for (String soundId : soundIds) {
                if (!sounds.containsKey(soundId)) {
                    loadEffect(soundId);
                }
            }
        }
    }

    @Override
    public void setLoadMode(AudioLoadMode mode) {
        loadMode = mode;
    }

    /** Stops and drops the music and every sound. */
    @Override
    public void releaseAudio() {
        if (musicNode != null) {
            musicNode.stop();
            detachChild(musicNode);
            musicNode = null;
            currentMusic = null;
        }
        Iterator iterator = sounds.values().iterator();
        while (iterator.hasNext()) {
            AudioNode node = (AudioNode) iterator.next();
            node.stop();
            detachChild(node);
        }
        sounds.clear();
    }

    @Override
    public void disableMusic() {
        musicEnabled = false;
        // Paused rather than stopped: after enableMusic, a playMusic call with the same name plays
        // this node again without reloading it.
        if (musicNode != null) musicNode.pause();
    }

    @Override
    public void enableMusic() {
        musicEnabled = true;
    }

    @Override
    public void disableSounds() {
        soundEnabled = false;
        // enableSounds does not resume these; an effect sounds again only when it is played.
        pauseSounds();
    }

    @Override
    public void enableSounds() {
        soundEnabled = true;
    }

    private void playMusic(String sound, float volume) {
        if (musicEnabled) {
            // The same name with a live node only restarts it when it is not playing. For example,
            // calling playMusic twice on "a.ogg" loads it once.
            if (musicNode != null && sound.equals(currentMusic)) {
                if (musicNode.getStatus() != AudioSource.Status.Playing) {
                    musicNode.play();
                }
                return;
            }
            if (musicNode != null) {
                musicNode.stop();
                detachChild(musicNode);
            }
            try {
                musicNode = new AudioNode(assetManager, SOUND_FOLDER + sound, AudioData.DataType.Stream);
            } catch (Exception e) {
                log.severe("could not load music: " + sound);
                musicNode = null;
                currentMusic = null;
                return;
            }
            musicNode.setPositional(false);
            musicNode.setLooping(true);
            musicNode.setVolume(volume);
            attachChild(musicNode);
            musicNode.play();
            currentMusic = sound;
        }
    }

    private void playEffect(String sound, float volume) {
        if (soundEnabled) {
            AudioNode node = (AudioNode) sounds.get(sound);
            if (node == null) {
                if (loadMode == AudioLoadMode.SILENT) {
                    log.warning("silent cache fail: " + sound);
                    return;
                }
                node = loadEffect(sound);
                if (node == null) return;
            }
            // One node per name, so stop-then-play restarts a sound that is still playing rather
            // than layering a second copy.
            node.setVolume(volume);
            node.stop();
            node.play();
        }
    }

    private AudioNode loadEffect(String sound) {
        AudioNode node;
        try {
            // A failed load is not cached, so every later play of that name tries again and logs
            // again.
            node = new AudioNode(assetManager, SOUND_FOLDER + sound, AudioData.DataType.Buffer);
        } catch (Exception e) {
            log.severe("could not find sound: " + sound);
            return null;
        }
        node.setPositional(false);
        attachChild(node);
        sounds.put(sound, node);
        return node;
    }

    /**
     * Only playing nodes are paused. resumeAudio restarts the music but not these effects.
     */
    private void pauseSounds() {
        Iterator iterator = sounds.values().iterator();
        while (iterator.hasNext()) {
            AudioNode node = (AudioNode) iterator.next();
            if (node.getStatus() == AudioSource.Status.Playing) {
                node.pause();
            }
        }
    }
}
