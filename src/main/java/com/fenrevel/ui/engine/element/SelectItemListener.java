/*
 * Calls the state's applyPurchase for the button's current item on every toggle, regardless of
 * active. This only happens while the equip button is not culled with Always.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.scene.Spatial;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

class SelectItemListener implements ToggleListener {
   private final SkateGameState state;
   final ItemActionButton button;

   SelectItemListener(ItemActionButton button, SkateGameState state) {
      this.button = button;
      this.state = state;
   }

   @Override
   public void onActivate() {
   }

   @Override
   public void onToggle(boolean active) {
      if (this.button.equipButton.getCullHint() != Spatial.CullHint.Always) {
         this.state.applyPurchase(this.button.currentItem.id);
      }

   }
}
