/*
 * Counts an IntLabel's number toward a target, hiding its icons on each step. Each value is
 * floored before display; for example, 41.7 shows 41.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.ui.engine.animation.FloatTween;

class IntLabelTween extends FloatTween {
   final IntLabel label;

   IntLabelTween(IntLabel label, float duration, float initialValue, float targetValue) {
      super(duration, initialValue, targetValue);
      this.label = label;
   }

   @Override
   public void applyValue(float value) {
      this.label.setIconsHidden(true);
      this.label.setValue((int)Math.floor((double)value));
   }
}
