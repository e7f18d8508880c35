package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.FloatTween;

// When the tween reaches its end, set both spark effects back to zero
class ResetBadgeOnFinishTween extends FloatTween {
	final PartsScreen screen;
  ResetBadgeOnFinishTween(PartsScreen screen, float startValue, float endValue, float duration) {
      super(startValue, endValue, duration);
      this.screen = screen;
  }

  @Override
  public void applyValue(float value) {
    // Exact float check: the reset runs only when the tween passes exactly 1. Every other value,
    // including an end value other than 1, does nothing.
    if (value == 1) {
      screen.frontSparks.setParticlesPerSec(0);
      screen.backSparks.setParticlesPerSec(0);
    }
  }
}
