/*
 * Vertical tween that starts after the given delay. Each value sets the y of three nodes: the root
 * node (held at z −499), the tier carousel (offset by offsetX and offsetY) and the locked node,
 * which stays at x 0.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.FloatTween;

class SlideOutAnimationAlt extends FloatTween {
   final SelectionScreen screen;
   private final float offsetX;
   private final float offsetY;

   SlideOutAnimationAlt(SelectionScreen screen, float from, float to, float duration, float delay, float offsetX, float offsetY) {
      super(from, to, duration, delay);
      this.screen = screen;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
   }

   @Override
   public void applyValue(float value) {
      screen.rootNode.setLocalTranslation(0.0F, value, -499.0F);
      screen.tierCarousel.setLocalTranslation(offsetX, offsetY + value, 0.0F);
      screen.lockedNode.setLocalTranslation(0.0F, value, 0.0F);
   }
}
