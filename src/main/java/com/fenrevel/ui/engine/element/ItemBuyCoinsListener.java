/*
 * Buys the current item through purchase() from the gold button. A press preloads the coins sound
 * while that button is visible. An active release buys only if the gold button is still not culled
 * with Always.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.scene.Spatial;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

class ItemBuyCoinsListener implements ToggleListener {
   final ItemActionButton button;

   ItemBuyCoinsListener(ItemActionButton button) {
      this.button = button;
   }

   @Override
   public void onActivate() {
      if (this.button.goldButton.getCullHint() != Spatial.CullHint.Always) {
         Element.getAudioManager().preloadSounds(new String[]{"skater_buy_coins.ogg"});
      }

   }

   @Override
   public void onToggle(boolean active) {
      if (this.button.goldButton.getCullHint() != Spatial.CullHint.Always && active) {
         this.button.purchase(this.button.currentItem);
      }

   }
}
