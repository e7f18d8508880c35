package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.FloatTween;

// Passes the tween value on to the chase camera
class PanelFadeTween extends FloatTween {
	final PartsScreen screen;
  PanelFadeTween(PartsScreen screen, float startValue, float endValue, float duration) {
      super(startValue, endValue, duration);
      this.screen = screen;
  }

  @Override
  public void applyValue(float value) {
    // This runs on every update, so the camera follows the value from start to end.
    screen.chaseCam.setDefaultDistance(value);
  }
}
