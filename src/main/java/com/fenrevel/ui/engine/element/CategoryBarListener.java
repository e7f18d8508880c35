/*
 * Routes CategoryBar value events. Value changes are ignored, a colour change reports the new item
 * as selected, and a clear finishes layout.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.deck.Item;
import com.fenrevel.ui.engine.element.listener.ValueListener;

class CategoryBarListener implements ValueListener {
   final CategoryBar owner;

   CategoryBarListener(CategoryBar owner) {
      this.owner = owner;
   }

   @Override
   public void onValue(float value) {
   }

   @Override
   public void onColorChange(Item newItem) {
      this.owner.notifySelected(newItem);
   }

   @Override
   public void onClear() {
      this.owner.onLayoutDone();
   }
}
