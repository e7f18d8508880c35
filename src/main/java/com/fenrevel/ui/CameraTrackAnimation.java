/*
 * Tween that slides the selection screen's root node sideways. Each interpolated value becomes the
 * node's x position, and its current y and z are kept.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.FloatTween;

class CameraTrackAnimation extends FloatTween {
   final SelectionScreen screen;

   CameraTrackAnimation(SelectionScreen screen, float from, float to, float duration) {
      super(from, to, duration);
      this.screen = screen;
   }

   @Override
   public void applyValue(float value) {
      screen.rootNode.setLocalTranslation(value, screen.rootNode.getLocalTranslation().y, screen.rootNode.getLocalTranslation().z);
   }
}
