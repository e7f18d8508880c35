/*
 * Each update picks sounds from two inputs: whether the screen's simulation offset Y is above 3.7,
 * and the simulation's progress. Boolean flags make each sound fire once per change between the
 * two phases. A separate timer started by startTally stops the tally loop and plays its end sound
 * once the given duration has passed. reset plays the air effect chosen during the last rise.
 */
package com.fenrevel.ui.gameplay;

import com.prirevik.rhythm.Rating;
import com.prirevik.rhythm.TrickSimulation;
import com.fenrevel.audio.SoundManager;

import java.util.Random;

/**
 * Picks gameplay sounds each frame from the simulation offset and progress, and times the score
 * tally. The countdown sound is preloaded at construction.
 */
public class SkaterSoundPlayer {
    float tallyElapsed;
    float tallyDuration;
    private boolean firstFrame = true;
    private boolean entrySoundPlayed;
    private boolean tallying;
    private String trickAirSound;
    private boolean exitSoundPlayed;
    private boolean pipeLoopStarted;
    private GameplayScreen screen;
    private SoundManager audio;
    private TrickSimulation inputHandler;

    public SkaterSoundPlayer(GameplayScreen gameplayScreen, SoundManager soundManager) {
        this.screen = gameplayScreen;
        // The simulation reference is captured once here and used for getProgress on every update.
        this.inputHandler = gameplayScreen.getSimulation();
        this.audio = soundManager;
        soundManager.preloadSounds("skater_countdown.ogg");
    }

    public void update(float delta) {
        if (this.screen.getSimulationOffset().y > 3.7) {
            // Setting firstFrame here arms the entry branch, which runs on the first later frame
            // with Y at or below 3.7.
            this.firstFrame = true;
            this.exitSoundPlayed = false;
            // On the first frame above 3.7, an air effect is picked and preloaded; the entry sounds
            // are preloaded on a later frame, once per rise.
            if (!this.pipeLoopStarted) {
                this.audio.stopSound("skater_skating_on_pipe_cement_loop.ogg");
                this.audio.playSound("skater_exiting_pipe_cement.ogg");
                // one of three air effect variants
                this.trickAirSound = "skater_trick_air_effect_0" + (new Random().nextInt(3) + 1) + ".ogg";
                this.audio.preloadSounds(this.trickAirSound);
                this.pipeLoopStarted = true;
            } else if (!this.entrySoundPlayed) {
                this.audio.preloadSounds("skater_trick_success.ogg", "skater_entering_pipe_cement.ogg", "skater_skating_on_pipe_cement_loop.ogg", "skater_final_score_tally_count_start.ogg");
                this.entrySoundPlayed = true;
            }
        } else if (this.firstFrame) {
            this.firstFrame = false;
            this.entrySoundPlayed = false;
            this.audio.playSound("skater_entering_pipe_cement.ogg");
            if (this.screen.getPlayState() != PlayState.ENDING) {
                this.audio.playSound("skater_skating_on_pipe_cement_loop.ogg");
            }
        } else if (this.inputHandler.getProgress() > 0.5f && !this.exitSoundPlayed && this.screen.getPlayState() != PlayState.ENDING) {
            this.pipeLoopStarted = false;
            this.audio.preloadSounds("skater_exiting_pipe_cement.ogg");
            this.exitSoundPlayed = true;
        }
        // The tally timer runs apart from the offset branches. With duration 2 and delta 0.5, the
        // end sound plays on the fourth update after startTally.
        if (this.tallying) {
            this.tallyElapsed += delta;
            if (this.tallyElapsed >= this.tallyDuration) {
                this.tallying = false;
                this.audio.stopSound("skater_final_score_tally_count_start.ogg");
                this.audio.playSoundWithVolume("skater_final_score_tally_count_ends.ogg", 0.5f);
            }
        }
    }

    public void reset() {
        // Plays trickAirSound, which is only assigned on a frame above 3.7, so at least one such
        // frame must have come first.
        this.audio.playSound(this.trickAirSound);
    }

    public void playRating(Rating rating) {
        // Only PERFECT and EPIC play sounds, both at half volume; any other rating is silent.
        switch (rating) {
            case PERFECT: 
            case EPIC: {
                this.audio.playSoundWithVolume("skater_trick_success.ogg", 0.5f);
                this.audio.playSoundWithVolume("skater_land_perfect_trick.ogg", 0.5f);
            }
        }
    }

    public void playCountdown() {
        this.audio.playSoundWithVolume("skater_countdown.ogg", 0.7f);
    }

    public void playCountdownEnd() {
        this.audio.playSoundWithVolume("skater_countdown_end.ogg", 0.7f);
    }

    public void startTally(float duration) {
        // Calling startTally while a tally is running resets the elapsed time, so the tally ends
        // one full duration after the latest call.
        this.tallyElapsed = 0.0f;
        this.tallyDuration = duration;
        this.tallying = true;
        this.audio.playSoundWithVolume("skater_final_score_tally_count_start.ogg", 0.5f);
    }
}
