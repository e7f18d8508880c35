/*
 * Re-enables the item bar's table once the CategoryBar animation ends, skipping the step when
 * itemBar is null.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.ui.engine.animation.CompletionListener;

class CategoryShowListener implements CompletionListener {
   final CategoryBar owner;

   CategoryShowListener(CategoryBar owner) {
      this.owner = owner;
   }

   @Override
   public void onComplete() {
      if (this.owner.itemBar != null) {
         this.owner.itemBar.setTableEnabled(true);
      }

   }
}
