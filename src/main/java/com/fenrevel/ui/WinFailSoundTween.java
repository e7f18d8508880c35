/*
 * Uses a tween as a delay timer, then plays the stage win or fail sound depending on whether the
 * tier was unlocked.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.FloatTween;

// When finished, play the win or fail sound
class WinFailSoundTween extends FloatTween {
  final ResultsScreen screen;
  WinFailSoundTween(ResultsScreen screen, float startValue, float endValue, float duration, float initialDelay) {
      super(startValue, endValue, duration, initialDelay);
      this.screen = screen;
  }

  /**
   * No per-step effect; the tween only measures time.
   */
  public void applyValue(float newValue) {
  }

  @Override
  public void onFinish() {
    super.onFinish();
    // tierUnlocked is read at finish time, and the two opposite tests mean one of the two sounds
    // plays.
    if (screen.tierUnlocked) {
      ResultsScreen.getScreenManager().getAudioManager().playSound("skater_stage_win.ogg");
    }
    if (!screen.tierUnlocked) {
      ResultsScreen.getScreenManager().getAudioManager().playSound("skater_stage_fail.ogg");
    }
  }
}
