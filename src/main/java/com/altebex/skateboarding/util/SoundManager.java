/*
 * Plays the game's audio through a looping MediaPlayer for music, a SoundPool that caches at most
 * five sound effects, and an optional background MediaPlayer that pauses and resumes with the
 * rest. Callers pass file names such as "skater_trick_score.ogg"; registerSounds maps each name to
 * a raw resource id, and getSoundResource returns 0 for unknown names, which the playing paths
 * treat as no sound. Effects load lazily: loadSound evicts the oldest cached entry when five are
 * held and posts a SoundLoadTask to the main thread. SoundLoadListener then plays samples marked
 * playOnLoad once the pool reports them loaded. pauseAll records what was playing so that
 * resumeAll restarts only those players.
 */
package com.altebex.skateboarding.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.altebex.skateboarding.R;
import com.fenrevel.audio.AudioLoadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SoundManager implements com.fenrevel.audio.SoundManager {

    static final Logger log = Logger.getLogger("SkateAudio");

    /**
     * Snapshots taken by pauseAll so resumeAll restarts only the players that were playing.
     */
    private boolean backgroundWasPlaying;
    private String currentMusic;
    private boolean musicWasPlaying;
    private boolean pausedBackgroundPlaying;

    /**
     * Maps sound file names to raw resource ids; it is filled once by registerSounds in the
     * constructor and read by getSoundResource.
     */
    private Map soundIds = new HashMap();

    private boolean sfxEnabled = true;
    private boolean musicEnabled = true;
    private boolean soundEnabled = true;
    /**
     * With LOAD_DISK, playSound loads an uncached sound and plays it when ready; with SILENT, an
     * uncached sound is skipped with a warning; any other mode skips it without logging.
     */
    private AudioLoadMode loadMode = AudioLoadMode.LOAD_DISK;

    Context context;
    private MediaPlayer backgroundPlayer;
    /**
     * Package-private so the listener classes in this package can reach the pool and the music
     * player.
     */
    SoundPool soundPool;
    MediaPlayer musicPlayer;
    /**
     * CachedSound entries; loadSound treats index 0 as the one to evict when the list holds five.
     */
    List loadedSounds;

    // gives the load listener access to the sound pool id lookup
    static CachedSound lookupBySoundId(SoundManager manager, int soundId) {
        return manager.findCachedBySoundId(soundId);
    }

    public SoundManager(Context context) {

        this.context = context;

        // A pool of at most 5 simultaneous streams on the music stream type; the load listener is
        // attached before any sample can start loading, and names are registered so lookups work
        // right after construction.
        this.soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        this.soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        this.loadedSounds = new ArrayList();

        registerSounds();
    }

    /*
     * com.fenrevel.audio.SoundManager methods
     */

    @Override
    public void playMusic(String sound) {
        // Music started through this entry point always uses volume 0.7.
        playMusic(sound, 0.7f);
    }

    @Override
    public void init() {
        // Stops the background player if one exists, without releasing it.
        if (this.backgroundPlayer != null)
            this.backgroundPlayer.stop();
    }

    @Override
    public void pauseAudio() {
        pauseAll();
    }

    @Override
    public void resumeAudio() {
        resumeAll();
    }

    @Override
    public void playSound(String filename) {
        playSound(filename, false, 1.0f);
    }

    @Override
    public void playSoundWithVolume(String filename, float volume) {
        playSound(filename, false, volume);
    }

    @Override
    public void stopSound(String filename) {
        stopCachedSound(filename);
    }

    @Override
    public void preloadSounds(String... soundIds) {
        // Nothing is preloaded when effects are disabled or the music stream volume is 0; names
        // already found in the cache are skipped.
        if (sfxEnabled) {

            if (getSystemVolume() == 0) {
                log.info("skipping preload, system volume is 0");
                return;
            }

            for (String soundId : soundIds) {
                preloadSound(soundId);
            }
        }
    }

    @Override
    public void setLoadMode(AudioLoadMode mode) {
        loadMode = mode;
    }

    @Override
    public void releaseAudio() {
        releaseAll();
    }

    @Override
    public void disableMusic() {
        musicEnabled = false;
        // Pauses the current track; enableMusic only sets the flag, so music plays again on the
        // next playMusic call.
        if (musicPlayer != null) musicPlayer.pause();
    }

    @Override
    public void enableMusic() {
        musicEnabled = true;
    }

    @Override
    public void disableSounds() {
        // Pauses the background player and all pool streams but not the music player; enableSounds
        // only restores the flag and restarts nothing.
        soundEnabled = false;
        if (backgroundPlayer != null) {
            pausedBackgroundPlaying = backgroundPlayer.isPlaying();
            backgroundPlayer.pause();
        }

        if (soundPool != null) soundPool.autoPause();
    }

    @Override
    public void enableSounds() {
        soundEnabled = true;
    }

    /*
     * private methods
     */

    private void pauseAll() {
        // Both flags are reset first, so a null player leaves no stale true behind for resumeAll.
        musicWasPlaying = false;
        backgroundWasPlaying = false;

        if (musicPlayer != null) {
            musicWasPlaying = musicPlayer.isPlaying();
            musicPlayer.pause();
        }

        if (backgroundPlayer != null) {
            backgroundWasPlaying = backgroundPlayer.isPlaying();
            backgroundPlayer.pause();
        }

        if (soundPool != null)
            soundPool.autoPause();
    }

    private void resumeAll() {
        if (musicPlayer != null) {
            if (musicWasPlaying) {
                musicPlayer.start();
            }
        }

        if (backgroundPlayer != null) {
            if (backgroundWasPlaying) {
                backgroundPlayer.start();
            }
        }
    }

    /**
     * There are three cases. With no player yet, MediaPlayer.create returns one that is already
     * prepared, so it is started at once with the given volume; if create returns null, nothing
     * plays. A request for the track already loaded only restarts it if it is paused. Any other
     * track resets the player and prepares it asynchronously, and MusicPreparedListener starts it
     * when ready. The volume argument is applied only in the first case.
     */
    private void playMusic(String sound, float volume) {
        if (sfxEnabled && musicEnabled) {

            int resourceId = getSoundResource(sound);

            if (this.musicPlayer == null) {
                this.musicPlayer = MediaPlayer.create(this.context, resourceId);
                if (this.musicPlayer != null) {
                    this.musicPlayer.setLooping(true);
                    this.musicPlayer.setOnCompletionListener(new MusicCompletionListener(this));
                    this.musicPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
                    this.musicPlayer.setOnPreparedListener(new MusicPreparedListener(this));
                    this.musicPlayer.setVolume(volume, volume);
                    this.musicPlayer.start();
                    this.currentMusic = sound;
                }
            } else if (this.currentMusic == null ? sound == null : this.currentMusic.equals(sound)) {
                if (!this.musicPlayer.isPlaying()) {
                    this.musicPlayer.start();
                }
            } else {
                this.musicPlayer.stop();
                this.musicPlayer.reset();
                this.musicPlayer.setLooping(true);
                Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resourceId);
                try {
                    this.musicPlayer.setDataSource(this.context, uri);
                    this.musicPlayer.prepareAsync();
                } catch (Exception e) {
                    log.log(Level.SEVERE, "musicPlayer could not find resource");
                    e.printStackTrace();
                }
                this.currentMusic = sound;
            }
        }
    }

    private void preloadSound(String sound) {
        int resourceId = getSoundResource(sound);
        // A resource id of 0 means the name was not registered.
        if (resourceId != 0) {
            if (findCachedByResId(resourceId) == null) {
                loadSound(resourceId, false, false, 1.0F);
            }
        }
    }

    /**
     * A cached sound that is still loading is silently dropped. play returns a stream id, which is
     * kept for stopCachedSound; a loop count of -1 repeats until stopped, while 0 plays once.
     */
    private void playSound(String sound, boolean loop, float volume) {
        if (sfxEnabled && this.soundEnabled) {

            int resourceId = getSoundResource(sound);
            // Also skipped while the music stream volume is 0.
            if (resourceId != 0 && getSystemVolume() != 0) {

                CachedSound cachedSound = findCachedByResId(resourceId);
                if (cachedSound != null) {
                    if (cachedSound.loaded) {
                        log.log(Level.INFO, "playing from cache: " + sound + " looping: " + loop);
                        cachedSound.looping = loop;
                        int loops = 0;
                        if (loop) {
                            loops = -1;
                        }
                        cachedSound.streamId = soundPool.play(cachedSound.soundId, volume, volume, 1, loops, 1.0F);
                    }
                } else {
                    if (this.loadMode == AudioLoadMode.LOAD_DISK) {
                        log.log(Level.INFO, "adding to cache & playing: " + sound + " looping: " + loop);
                        loadSound(resourceId, loop, true, volume);
                    }
                    if (this.loadMode == AudioLoadMode.SILENT) {
                        log.warning("silent cache fail: " + sound);
                    }
                }
            }
        }
    }

    /**
     * Stops only the stream from the most recent play of that sound, since each play overwrites
     * streamId; earlier overlapping streams keep playing.
     */
    private void stopCachedSound(String sound) {
        int resourceId = getSoundResource(sound);
        if (resourceId != 0) {
            CachedSound cachedSound = findCachedByResId(resourceId);
            if (cachedSound != null) {
                if (cachedSound.loaded) {
                    log.log(Level.INFO, "stopping " + cachedSound.soundId);
                    soundPool.stop(cachedSound.streamId);
                } else {
                    log.log(Level.INFO, "could not stop: cached sound is not loaded");
                }
            } else {
                log.log(Level.INFO, "could not stop: cached sound is null");
            }
        }
    }

    /**
     * For an unregistered name, get returns null and unboxing it throws NullPointerException,
     * which is caught and logged, so the result is 0.
     */
    private int getSoundResource(String sound) {
        int id = 0;
        try {
            id = (Integer) soundIds.get(sound);
        } catch (Exception e) {
            log.log(Level.SEVERE, "could not find sound resource: " + sound);
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Scans a copy of loadedSounds so changes to the list during the scan don't affect the loop.
     * Several names can share a resource id, and then they share one cached entry.
     */
    private CachedSound findCachedByResId(int resourceId) {
        List copy = new ArrayList(loadedSounds);
        Iterator iterator = copy.iterator();
        while (iterator.hasNext()) {
            CachedSound cached = (CachedSound) iterator.next();
            if (cached.resourceId == resourceId) {
                return cached;
            }
        }
        return null;
    }

    /**
     * Used by SoundLoadListener with the pool's sample id; it scans the live list.
     */
    private CachedSound findCachedBySoundId(int soundId) {
        Iterator iterator = loadedSounds.iterator();
        while (iterator.hasNext()) {
            CachedSound cached = (CachedSound) iterator.next();
            if (cached.soundId == soundId) {
                return cached;
            }
        }
        return null;
    }

    /**
     * Keeps at most five cached samples: at five, the first entry is removed and unloaded from the
     * pool before the new load is posted. The posted task runs later on the main looper, even when
     * this method is called on the main thread.
     */
    private void loadSound(int resId, boolean loop, boolean play, float volume) {
        if (loadedSounds.size() == 5) {
            CachedSound cachedSound = (CachedSound) this.loadedSounds.get(0);
            this.loadedSounds.remove(0);
            this.soundPool.unload(cachedSound.soundId);
        }

        new Handler(Looper.getMainLooper()).post(new SoundLoadTask(this, resId, loop, play, volume));
    }

    /**
     * The current level of the music stream, the stream the pool plays on; 0 means muted.
     */
    private int getSystemVolume() {
        AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return volume;
    }

    /**
     * Stops and releases both players and the pool; afterwards soundPool is null, and only the
     * constructor creates a pool.
     */
    private void releaseAll() {
        if (this.musicPlayer != null) {
            this.musicPlayer.stop();
            this.musicPlayer.release();
            this.musicPlayer = null;
        }

        if (this.backgroundPlayer != null) {
            this.backgroundPlayer.stop();
            this.backgroundPlayer.release();
            this.backgroundPlayer = null;
        }

        this.soundPool.autoPause();
        this.soundPool.release();
        this.soundPool = null;
    }

    /**
     * Registers every playable name. The coins purchase name maps to the cash purchase resource,
     * so both names share one cached sample; the menu music key is put twice with the same id.
     */
    private void registerSounds() {
        soundIds.put("skater_music_menu.ogg", R.raw.skater_music_menu);
        soundIds.put("skater_back_button.ogg", R.raw.skater_back_button);
        soundIds.put("skater_buy_cash.ogg", R.raw.skater_buy_cash);
        soundIds.put("skater_buy_coins.ogg", R.raw.skater_buy_cash);
        soundIds.put("skater_entering_pipe_cement.ogg", R.raw.skater_entering_pipe_cement);
        soundIds.put("skater_exiting_pipe_cement.ogg", R.raw.skater_exiting_pipe_cement);
        soundIds.put("skater_final_score_tally_count_ends.ogg", R.raw.skater_final_score_tally_count_ends);
        soundIds.put("skater_final_score_tally_count_start.ogg", R.raw.skater_final_score_tally_count_start);
        soundIds.put("skater_land_perfect_trick.ogg", R.raw.skater_land_perfect_trick);
        soundIds.put("skater_mechanic_screen_enter.ogg", R.raw.skater_mechanic_screen_enter);
        soundIds.put("skater_mechanic_screen_purchase.ogg", R.raw.skater_mechanic_screen_purchase);
        soundIds.put("skater_menu_nav_button_click.ogg", R.raw.skater_menu_nav_button_click);
        soundIds.put("skater_music_menu.ogg", R.raw.skater_music_menu);
        soundIds.put("skater_music_song_01.ogg", R.raw.skater_music_song_01);
        soundIds.put("skater_music_song_02.ogg", R.raw.skater_music_song_02);
        soundIds.put("skater_music_song_03.ogg", R.raw.skater_music_song_03);
        soundIds.put("skater_music_song_04.ogg", R.raw.skater_music_song_04);
        soundIds.put("skater_nurse_heal_screen_enter.ogg", R.raw.skater_nurse_heal_screen_enter);
        soundIds.put("skater_nurse_heal_screen_purchase.ogg", R.raw.skater_nurse_heal_screen_purchase);
        soundIds.put("skater_results_screen.ogg", R.raw.skater_results_screen);
        soundIds.put("skater_skating_on_pipe_cement_loop.ogg", R.raw.skater_skating_on_pipe_cement_loop);
        soundIds.put("skater_spend_cash.ogg", R.raw.skater_spend_cash);
        soundIds.put("skater_spend_coins.ogg", R.raw.skater_spend_coins);
        soundIds.put("skater_stage_fail.ogg", R.raw.skater_stage_fail);
        soundIds.put("skater_stage_win.ogg", R.raw.skater_stage_win);
        soundIds.put("skater_start_skating_button_push.ogg", R.raw.skater_start_skating_button_push);
        soundIds.put("skater_trick_air_effect_01.ogg", R.raw.skater_trick_air_effect_01);
        soundIds.put("skater_trick_air_effect_02.ogg", R.raw.skater_trick_air_effect_02);
        soundIds.put("skater_trick_air_effect_03.ogg", R.raw.skater_trick_air_effect_03);
        soundIds.put("skater_trick_failed.ogg", R.raw.skater_trick_failed);
        soundIds.put("skater_trick_score.ogg", R.raw.skater_trick_score);
        soundIds.put("skater_trick_success.ogg", R.raw.skater_trick_success);
        soundIds.put("skater_upgrade_part.ogg", R.raw.skater_upgrade_part);
        soundIds.put("skater_countdown.ogg", R.raw.skater_countdown);
        soundIds.put("skater_countdown_end.ogg", R.raw.skater_countdown_end);
        soundIds.put("skater_itembar_click.ogg", R.raw.skater_itembar_click);
        soundIds.put("skater_start_screen_door_slam.ogg", R.raw.skater_start_screen_door_slam);
        soundIds.put("skater_trick_not_perfect.ogg", R.raw.skater_trick_not_perfect);
    }
}
