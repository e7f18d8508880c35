/*
 * Slides a tier button up or down for its TierSlider. FloatTween steps from the initial value to
 * the target value over the duration, and each step is written as the button's y.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.ui.engine.animation.FloatTween;

class ButtonSlideTween extends FloatTween {
   private final TextButton button;
   final TierSlider owner;

   ButtonSlideTween(TierSlider owner, float initialValue, float targetValue, float duration, TextButton button) {
      super(initialValue, targetValue, duration);
      this.owner = owner;
      this.button = button;
   }

   @Override
   public void applyValue(float value) {
      this.button.setY(value);
   }
}
