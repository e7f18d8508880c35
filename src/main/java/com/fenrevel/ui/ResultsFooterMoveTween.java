/*
 * Moves the results screen's left panel along a 2D path and keeps it visible.
 */
package com.fenrevel.ui;

import com.jme3.math.Vector2f;
import com.fenrevel.ui.engine.animation.Vector2Tween;

// Moves the footer to the tween's current point
class ResultsFooterMoveTween extends Vector2Tween {
  final ResultsScreen screen;
  ResultsFooterMoveTween(ResultsScreen screen, float duration, Vector2f start, Vector2f end) {
    super(duration, start, end);
    this.screen = screen;
  }

  public void update(float delta) {
    super.update(delta);
    // z is forced to 0 on each step, whereas the banner tween keeps the panel's existing z.
    screen.leftPanel.setLocalTranslation(current.x, current.y, 0);
    screen.leftPanel.setCullHint(com.jme3.scene.Spatial.CullHint.Never);
  }
}
