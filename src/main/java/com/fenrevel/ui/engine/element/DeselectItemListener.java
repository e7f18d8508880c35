/*
 * Unequips the button's current item on any toggle, active or not. This only happens while the
 * equipped indicator is not culled with Always, meaning it is visible. Otherwise the toggle is
 * ignored.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.scene.Spatial;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

class DeselectItemListener implements ToggleListener {
   private final SkateGameState state;
   final ItemActionButton button;

   DeselectItemListener(ItemActionButton button, SkateGameState state) {
      this.button = button;
      this.state = state;
   }

   @Override
   public void onActivate() {
   }

   @Override
   public void onToggle(boolean active) {
      if (this.button.equippedButton.getCullHint() != Spatial.CullHint.Always) {
         this.state.unequipItem(this.button.currentItem.id);
      }

   }
}
