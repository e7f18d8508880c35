package com.fenrevel.ui.gameplay;

import com.fenrevel.ui.engine.animation.FloatTween;

// A FloatTween that stops the spark emitter once it reaches its end.
class DelayedResetTask extends FloatTween {
  
  // The parent gameplay screen.
  final GameplayScreen screen;
  
  // Constructor.
  DelayedResetTask(GameplayScreen screen, float from, float to, float time) {
    super(from, to, time);
    this.screen = screen;
  }
  
  @Override
  public void applyValue(float val) {
    // The emitter stops only on a value of exactly 1.0; a tween ending elsewhere leaves it
    // running.
    if (val == 1.0f) {
      screen.sparkEmitter.setParticlesPerSec(0);
    }
  }
}
