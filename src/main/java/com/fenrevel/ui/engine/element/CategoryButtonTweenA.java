/*
 * Moves a category button along x. Each tween step writes the value as the local x and keeps the
 * button's current y and z, so only x animates.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.ui.engine.animation.FloatTween;

class CategoryButtonTweenA extends FloatTween {
   final CategoryBar owner;
   private final TextButton button;

   CategoryButtonTweenA(CategoryBar owner, float initialValue, float targetValue, float duration, TextButton button) {
      super(initialValue, targetValue, duration);
      this.owner = owner;
      this.button = button;
   }

   @Override
   public void applyValue(float value) {
      this.button.setLocalTranslation(value, this.button.getY(), this.button.getLocalTranslation().z);
   }
}
