/*
 * Vertical tween for the selection screen. Each value sets the y of three nodes: the root node
 * (held at z −499), the tier carousel (shifted by both offsets) and the locked node (shifted by
 * the x offset only).
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.FloatTween;

class SlideInAnimationAlt extends FloatTween {
   final SelectionScreen screen;
   private final float offsetX;
   private final float offsetY;

   SlideInAnimationAlt(SelectionScreen screen, float from, float to, float duration, float offsetX, float offsetY) {
      super(from, to, duration);
      this.screen = screen;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
   }

   @Override
   public void applyValue(float value) {
      screen.rootNode.setLocalTranslation(0.0F, value, -499.0F);
      screen.tierCarousel.setLocalTranslation(offsetX, offsetY + value, 0.0F);
      screen.lockedNode.setLocalTranslation(offsetX, value, 0.0F);
   }
}
