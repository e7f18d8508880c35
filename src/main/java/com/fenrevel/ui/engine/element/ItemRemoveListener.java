/*
 * Opens the trainer on any toggle of the button, active or not, as long as the timer button is
 * visible.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.scene.Spatial;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

class ItemRemoveListener implements ToggleListener {
   final ItemActionButton button;

   ItemRemoveListener(ItemActionButton button) {
      this.button = button;
   }

   @Override
   public void onActivate() {
   }

   @Override
   public void onToggle(boolean active) {
      if (this.button.timerButton.getCullHint() != Spatial.CullHint.Always) {
         this.button.openTrainer();
      }

   }
}
