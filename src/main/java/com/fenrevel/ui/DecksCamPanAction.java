/*
 * Tweens the decks chase camera's default distance from one value to another over a duration,
 * writing each step through applyValue.
 */
package com.fenrevel.ui;

import com.fenrevel.ui.engine.animation.FloatTween;

class DecksCamPanAction extends FloatTween {
   final DecksScreen decksScreen;

   DecksCamPanAction(DecksScreen screen, float from, float to, float duration) {
      super(from, to, duration);
      this.decksScreen = screen;
   }

   @Override
   public void applyValue(float value) {
      this.decksScreen.chaseCam.setDefaultDistance(value);
   }
}
