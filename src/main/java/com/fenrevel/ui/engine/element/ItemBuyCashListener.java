/*
 * Buys the current item with CASH from the cash button. A press preloads the cash purchase sound,
 * but only while the cash button is visible. An active release then applies the purchase if the
 * button is still visible. When the button is culled with Always, both steps do nothing.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.scene.Spatial;
import com.fenrevel.model.CurrencyType;
import com.fenrevel.ui.engine.element.listener.ToggleListener;

class ItemBuyCashListener implements ToggleListener {
   final ItemActionButton button;

   ItemBuyCashListener(ItemActionButton button) {
      this.button = button;
   }

   @Override
   public void onActivate() {
      if (this.button.cashButton.getCullHint() != Spatial.CullHint.Always) {
         Element.getAudioManager().preloadSounds(new String[]{"skater_buy_cash.ogg"});
      }

   }

   @Override
   public void onToggle(boolean active) {
      if (this.button.cashButton.getCullHint() != Spatial.CullHint.Always && active) {
         this.button.applyPurchase(this.button.currentItem, CurrencyType.CASH);
      }

   }
}
