/*
 * Animates only the board model's z coordinate from start to dest over the duration.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.FloatTween;

/**
* Tweens the board model's third coordinate, keeping the first two
*/
class ElementMoveTween extends FloatTween {
    final PartsScreen screen;
  ElementMoveTween(PartsScreen screen, float start, float dest, float duration) {
      super(start, dest, duration);
      this.screen = screen;
  }

  @Override
  public void applyValue(float value) {
    // x and y are reread from the model on every step, so changes made to them elsewhere are kept;
    // only z follows the tween.
    screen.boardModel.setLocalTranslation(screen.boardModel.getLocalTranslation().x, screen.boardModel.getLocalTranslation().y, value);
  }
}
