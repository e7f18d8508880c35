/*
 * Drives one category tab of a CategoryBar. Pressing the tab disables the item bar's table; the
 * category completion listeners re-enable it. Activation shows the item list stored at this tab's
 * index. It then expands the tabs when a button is already selected, or otherwise selects this
 * index.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.ui.engine.element.listener.ToggleListener;

import java.util.List;

class CategoryTabListener implements ToggleListener {
   private final int index;
   final CategoryBar owner;

   CategoryTabListener(CategoryBar owner, int index) {
      this.owner = owner;
      this.index = index;
   }

   @Override
   public void onActivate() {
      if (this.owner.itemBar != null) {
         this.owner.itemBar.setTableEnabled(false);
      }

   }

   @Override
   public void onToggle(boolean active) {
      if (active) {
         this.owner.showItems((List)this.owner.itemLists.get(this.index));
         if (this.owner.selectedButton != null) {
            this.owner.expandTabs();
         } else {
            this.owner.select(this.index);
         }
      }

   }
}
