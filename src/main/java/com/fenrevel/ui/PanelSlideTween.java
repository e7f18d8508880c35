package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.FloatTween;

// Passes the tween value on to the chase camera
class PanelSlideTween extends FloatTween {
	final PartsScreen screen;
  PanelSlideTween(PartsScreen screen, float startValue, float endValue, float duration) {
    super(startValue, endValue, duration);
    this.screen = screen;
  }

  @Override
  public void applyValue(float value) {
    // This runs on every update with the current value. PanelSlideOutTween drives the same setter.
    screen.chaseCam.setDefaultHorizontalRotation(value);
  }
}
