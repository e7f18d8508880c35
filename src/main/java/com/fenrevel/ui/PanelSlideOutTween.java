package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.FloatTween;

// Passes the tween value on to the chase camera
class PanelSlideOutTween extends FloatTween {
	final PartsScreen screen;
  PanelSlideOutTween(PartsScreen screen, float startValue, float endValue, float duration) {
      super(startValue, endValue, duration);
      this.screen = screen;
  }

  @Override
  public void applyValue(float value) {
      // This is identical to PanelSlideTween. Only the start, end and duration given at
      // construction set the two apart.
      screen.chaseCam.setDefaultHorizontalRotation(value);
  }
}
