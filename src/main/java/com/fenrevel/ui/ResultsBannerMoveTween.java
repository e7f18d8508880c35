/*
 * Slides the results panel node along a 2D path, keeping its existing z.
 */
package com.fenrevel.ui;

import com.jme3.math.Vector2f;
import com.fenrevel.ui.engine.animation.Vector2Tween;

// Moves the banner to the tween's current point, keeping its third coordinate
class ResultsBannerMoveTween extends Vector2Tween {
  final ResultsScreen screen;
  ResultsBannerMoveTween(ResultsScreen screen, float duration, Vector2f start, Vector2f end) {
      super(duration, start, end);
      this.screen = screen;
  }

  public void update(float delta) {
    // super.update advances current first, so the translation below uses this step's point.
    super.update(delta);
    screen.panelNode.setLocalTranslation(current.x, current.y, screen.panelNode.getLocalTranslation().z);
    // The cull hint is set on every update, so the panel is drawn from the first step onward.
    screen.panelNode.setCullHint(com.jme3.scene.Spatial.CullHint.Never);
  }
}
