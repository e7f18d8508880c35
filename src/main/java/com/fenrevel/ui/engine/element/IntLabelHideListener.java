/*
 * Ends an IntLabel count animation. It shows the icons again and lays the label out, then forwards
 * completion to labelAnimator when one is set.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.ui.engine.animation.CompletionListener;

class IntLabelHideListener implements CompletionListener {
   final IntLabel label;

   IntLabelHideListener(IntLabel label) {
      this.label = label;
   }

   @Override
   public void onComplete() {
      this.label.setIconsHidden(false);
      this.label.layout();
      if (this.label.labelAnimator != null) {
         this.label.labelAnimator.onComplete();
      }

   }
}
