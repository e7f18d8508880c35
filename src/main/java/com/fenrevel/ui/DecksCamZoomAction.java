/*
 * Tweens the decks chase camera's default horizontal rotation. Each step writes the value straight
 * to chaseCam, which must already exist.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.FloatTween;

class DecksCamZoomAction extends FloatTween {
   final DecksScreen decksScreen;

   DecksCamZoomAction(DecksScreen screen, float from, float to, float duration) {
      super(from, to, duration);
      this.decksScreen = screen;
   }

   @Override
   public void applyValue(float value) {
      this.decksScreen.chaseCam.setDefaultHorizontalRotation(value);
   }
}
