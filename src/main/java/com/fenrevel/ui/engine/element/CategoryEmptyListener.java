/*
 * Completion callback for a CategoryBar animation; finishing does nothing.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.ui.engine.animation.CompletionListener;

class CategoryEmptyListener implements CompletionListener {
   final CategoryBar owner;

   CategoryEmptyListener(CategoryBar owner) {
      this.owner = owner;
   }

   @Override
   public void onComplete() {
   }
}
