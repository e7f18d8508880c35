/*
 * Answers a gold purchase confirmation for one item. Count 1 applies the purchase of that item in
 * GOLD currency. Any other count only closes the dialog. The dialogs are dismissed after every
 * answer and on reset.
 */
package com.fenrevel.ui.engine.element;

import com.fenrevel.model.CurrencyType;
import com.fenrevel.deck.Item;
import com.fenrevel.ui.engine.element.listener.CountListener;

class GoldPurchaseListener implements CountListener {
   final ItemActionButton button;
   private final Item item;

   GoldPurchaseListener(ItemActionButton button, Item item) {
      this.button = button;
      this.item = item;
   }

   @Override
   public void onCount(int count) {
      if (count == 1) {
         this.button.applyPurchase(this.item, CurrencyType.GOLD);
      }

      ItemActionButton.getScreenManager().getDialogs().dismiss();
   }

   @Override
   public void onReset() {
      ItemActionButton.getScreenManager().getDialogs().dismiss();
   }
}
