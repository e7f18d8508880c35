package com.fenrevel.ui;

import com.jme3.math.Vector2f;
import com.fenrevel.ui.engine.animation.FloatTween;

/**
 * Scales the burst element and keeps it centred on a point
 */
class ResultsBadgeMoveTween extends FloatTween {
	final ResultsScreen screen;
  private final Vector2f from;
  private final Vector2f to;

  ResultsBadgeMoveTween(ResultsScreen screen, float start, float end, float duration, float initialDelay, Vector2f from, Vector2f to) {
      super(start, end, duration, initialDelay);
      this.screen = screen;
      this.from = from;
      this.to = to;
  }

  public void resetProgress() {
    super.resetProgress();
    // Each reset adds the burst element to the screen, so it is shown when the tween restarts.
    screen.addElement(screen.resultSprite);
  }

  public void applyValue(float newValue) {
    // Scale by the tween value and stay centred on the target point
    screen.resultSprite.setSize(from.x * newValue, from.y * newValue);
    // Size is set first so the offset uses the new size. For example, a from size of 100x40 at 0.5
    // gives 50x20, placed at to minus (25, 10).
    screen.resultSprite.setPosition(to.x - screen.resultSprite.getWidth() / 2.0f, to.y - screen.resultSprite.getHeight() / 2.0f);
  }
}
